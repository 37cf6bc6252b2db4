/*
 * Thin subclass of Button that only forwards the three standard view constructors, so layouts can
 * name it and it behaves as the platform button.
 */
package com.britenor.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Adds nothing to Button; kept as its own type for layouts.
 */
public class BritenorTextButton extends Button {

	public BritenorTextButton(Context context) {
		super(context);
	}

	public BritenorTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BritenorTextButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
