/*
 * Subclasses Gallery only to replace its fling handling; the three constructors pass straight
 * through, so the view can be built in code or inflated from a layout.
 */
package com.britenor.xxz.activity.numberstar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 号星分类横向滑动条。一次滑动（fling）只移动一项，这样手指离开时选中的就是相邻的分类。
 */
@SuppressWarnings("deprecation")
public class GalleryView extends Gallery {

	public GalleryView(Context context) {
		super(context);
	}

	public GalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalleryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// e1 can be null when the down event was consumed elsewhere; the direction then comes
		// from the velocity.
		boolean toLeft = (e1 != null && e2 != null) ? e2.getX() > e1.getX() : velocityX > 0;
		// A finger moving right (e2 right of e1, or positive velocityX) sends DPAD_LEFT, which
		// steps the selection to the previous item; the opposite direction sends DPAD_RIGHT.
		onKeyDown(toLeft ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		// Returning true without calling super skips Gallery's own momentum scroll, so a fling
		// only ever moves one item.
		return true;
	}
}
