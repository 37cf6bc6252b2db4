/*
 * A plain ImageView subclass with the three standard constructors, so it can be made in code or
 * inflated from XML with or without a default style; it adds no behaviour of its own.
 */
package com.britenor.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that holds still images and animated GIF drawables (a GifDrawable animates by
 * itself once set as image or background).
 */
public class BritenorGifImageView extends ImageView {

	public BritenorGifImageView(Context context) {
		super(context);
	}

	public BritenorGifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BritenorGifImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
