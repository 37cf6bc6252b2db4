/*
 * Thin subclass of ImageButton that only forwards the three standard view constructors, so layouts
 * can name it and it behaves as the platform button.
 */
package com.britenor.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Adds nothing to ImageButton; kept as its own type for layouts.
 */
public class BritenorImageButton extends ImageButton {

	public BritenorImageButton(Context context) {
		super(context);
	}

	public BritenorImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BritenorImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
