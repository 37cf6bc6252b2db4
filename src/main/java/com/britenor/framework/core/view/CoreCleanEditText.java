/*
 * Adds a tap-to-clear icon to a text box by putting a drawable in the right compound slot. init
 * picks the drawable once and hides it. A text watcher then shows the icon only while the box is
 * focused and not empty. onTouchEvent treats a release inside the right-hand icon strip as a
 * request to clear the box. setClearIconVisible is the one place that swaps the slot, and the
 * touch test reads the slot live, so a hidden icon can't be tapped.
 */
package com.britenor.framework.core.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.seltario.frame.R;

/**
 * EditText with a clear icon at its right end (android:drawableRight, or the framework's delete
 * icon). The icon shows while the box has focus and text; a tap on it empties the box. Owners
 * that set their own focus listener call setClearIconVisible themselves.
 */
public class CoreCleanEditText extends EditText {

	/**
	 * Kept even while hidden, so it can be put back into the right slot. It is null when neither
	 * the layout nor the resource gives one, and then the box never shows an icon.
	 */
	private Drawable mClearDrawable;

	public CoreCleanEditText(Context context) {
		super(context);
		init();
	}

	public CoreCleanEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CoreCleanEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Index 2 of the compound drawables is the right one, so a drawableRight set in XML wins
		// over the default icon.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			try {
				mClearDrawable = getResources().getDrawable(R.drawable.search_delete);
			} catch (Exception e) {
				mClearDrawable = null;
			}
		}
		if (mClearDrawable != null) {
			// setCompoundDrawables draws a drawable only within bounds already set on it, so the
			// icon is sized here once to its intrinsic size.
			mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
					mClearDrawable.getIntrinsicHeight());
		}
		// Starts hidden even when the XML gave a right drawable.
		setClearIconVisible(false);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Text that changes while the box is unfocused leaves the icon as it was.
				if (hasFocus()) {
					setClearIconVisible(s.length() > 0);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The hit strip runs leftwards from the inner right edge by the icon's width. For
			// example, width 600, right padding 20 and a 48-wide icon give x from 532 to 580.
			int right = getWidth() - getPaddingRight();
			int left = right - getCompoundDrawables()[2].getBounds().width();
			if (event.getX() >= left && event.getX() <= right) {
				setText("");
				// Returning true keeps the base class from also handling this release.
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Shows or hides the clear icon, keeping the other compound drawables.
	 */
	public void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		Drawable[] d = getCompoundDrawables();
		// The left, top and bottom drawables are passed back as they are, so only the right slot
		// changes.
		setCompoundDrawables(d[0], d[1], right, d[3]);
	}
}
