/*
 * Overrides two Gallery gesture callbacks: onFling replaces the momentum scroll with one simulated
 * arrow-key step, and onScroll claims the touch stream from the parent before passing the scroll
 * on.
 */
package com.britenor.xxz.activity.numberstar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 话题卡片上的回复头像条。一次滑动只移动一项；横向拖动时不让外层列表抢走触摸事件。
 */
@SuppressWarnings("deprecation")
public class CustomGallery extends Gallery {

	public CustomGallery(Context context) {
		super(context);
	}

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A finger moving right (e2 to the right of e1) selects the previous item, as the left
		// arrow does; when either event is null the sign of velocityX decides.
		boolean toLeft = (e1 != null && e2 != null) ? e2.getX() > e1.getX() : velocityX > 0;
		onKeyDown(toLeft ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// The claim lasts for the rest of the gesture, so a drag that starts mostly horizontal
		// keeps the touch even if it turns vertical.
		if (getParent() != null && Math.abs(distanceX) > Math.abs(distanceY)) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
}
