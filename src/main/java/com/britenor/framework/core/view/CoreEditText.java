/*
 * An EditText subclass with only the three standard constructors, giving the app's input boxes one
 * type of their own for XML and code.
 */
package com.britenor.framework.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Adds nothing to EditText; the app's input boxes use this type so they can be styled in one place.
 */
public class CoreEditText extends EditText {

	public CoreEditText(Context context) {
		super(context);
	}

	public CoreEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CoreEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
