/*
 * Turns an editable box back into a read-only one whenever it loses focus. On gaining focus it
 * asks for the soft keyboard; on losing focus it hides the keyboard and clears both focusable
 * flags, so it can't be focused again until something sets them back.
 */
package com.britenor.framework.core.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Text that reads like a label and becomes editable once the owner makes it focusable (after a
 * long press). When it loses focus it hides the keyboard and goes back to read-only.
 */
public class CoreCustomTextView extends EditText {

	public CoreCustomTextView(Context context) {
		super(context);
	}

	public CoreCustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CoreCustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		// The base class handles the focus change first; the keyboard and flags are changed after
		// it.
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (focused) {
			if (imm != null) {
				imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
			}
		} else {
			if (imm != null) {
				imm.hideSoftInputFromWindow(getWindowToken(), 0);
			}
			// Both flags are cleared, since with either one still set a touch or key navigation
			// could focus the box again.
			setFocusableInTouchMode(false);
			setFocusable(false);
		}
	}

}
