/*
 * A TextView subclass with only the three standard constructors, giving the app's text views one
 * type of their own for XML and code.
 */
package com.britenor.framework.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Adds nothing to TextView; the app's text views use this type so they can be styled in one place.
 */
public class CoreTextView extends TextView {

	public CoreTextView(Context context) {
		super(context);
	}

	public CoreTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CoreTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
