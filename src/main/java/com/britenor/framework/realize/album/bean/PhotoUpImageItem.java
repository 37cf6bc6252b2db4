/*
 * Serializable data for one grid tile, with getters and setters only. AlbumAdapter uses a null
 * image path to tell a fixed drawable tile from a photo.
 */
package com.britenor.framework.realize.album.bean;

import java.io.Serializable;

/**
 * One tile of the album grid: a photo (imageId from MediaStore, imagePath on disk) or a fixed
 * tile drawn from imageDrawable (camera, video) with a null path.
 */
public class PhotoUpImageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imageId;
	private String imagePath;
	/**
	 * Starts false; the album loader also sets it to false explicitly.
	 */
	private boolean selected = false;
	/**
	 * 0 for photos; read only when imagePath is null.
	 */
	private int imageDrawable = 0;

	public PhotoUpImageItem() {
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getImageDrawable() {
		return imageDrawable;
	}

	public void setImageDrawable(int imageDrawable) {
		this.imageDrawable = imageDrawable;
	}
}
