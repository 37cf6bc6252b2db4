/*
 * An ImageView subclass with only the three standard constructors, giving these images a type of
 * their own for XML and code.
 */
package com.britenor.framework.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Adds nothing to ImageView; used for images loaded through ImageManager.
 */
public class CoreImageView extends ImageView {

	public CoreImageView(Context context) {
		super(context);
	}

	public CoreImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CoreImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
