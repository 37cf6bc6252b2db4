/*
 * Shows or hides a clear icon in the right compound-drawable slot as the text goes from empty to
 * non-empty and back. init picks the icon once and a TextWatcher toggles it on every change;
 * onTouchEvent treats a tap released over the visible icon as a clear request. Emptying the text
 * through setText also runs the watcher, so the icon is already hidden when the listener is told.
 */
package com.britenor.framework.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.seltario.frame.R;

/**
 * Search box with a clear icon at its right end (android:drawableRight, or the framework's
 * delete icon) shown while it holds text. A tap on the icon empties the box and then tells the
 * EditHasContentClearListener.
 */
public class BritenorSearchTextView extends EditText {

	/**
	 * Kept even while hidden, because hiding removes the icon from the view's right slot and
	 * setClearIconVisible puts this one back.
	 */
	private Drawable mClearDrawable;
	private EditHasContentClearListener clearListener;

	public interface EditHasContentClearListener {
		void clear();
	}

	public BritenorSearchTextView(Context context) {
		super(context);
		init();
	}

	public BritenorSearchTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BritenorSearchTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Index 2 of the compound drawables is the right-hand one.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			try {
				mClearDrawable = getResources().getDrawable(R.drawable.search_delete);
			} catch (Exception e) {
				mClearDrawable = null;
			}
		}
		if (mClearDrawable != null) {
			// setCompoundDrawables draws a drawable with its own bounds, so a drawable loaded from
			// resources needs bounds set to its intrinsic size to appear at all.
			mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
					mClearDrawable.getIntrinsicHeight());
		}
		setClearIconVisible(length() > 0);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setClearIconVisible(s.length() > 0);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public void setOnEditHasContentClearListener(EditHasContentClearListener listener) {
		this.clearListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Read from the view, not the field, so while the icon is hidden this is null and taps
		// reach the text normally.
		Drawable right = getCompoundDrawables()[2];
		if (event.getAction() == MotionEvent.ACTION_UP && right != null) {
			int r = getWidth() - getPaddingRight();
			// The hit area is the icon's width left of the right padding, e.g. width 600, padding
			// 20 and icon 48 give x from 532 to 580.
			int l = r - right.getBounds().width();
			if (event.getX() >= l && event.getX() <= r) {
				setText("");
				if (clearListener != null) {
					clearListener.clear();
				}
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		// The other three compound drawables are passed back unchanged, so only the right one is
		// swapped.
		setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
	}
}
