/*
 * Declares methods to move an item between positions and hide one position.
 */
package com.britenor.xxz.activity.personal.data.view;

public interface DragGridBaseAdapter {
	public void reorderItems(int oldPosition, int newPosition);

	public void setHideItem(int hidePosition);
}
