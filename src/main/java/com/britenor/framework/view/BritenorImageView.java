/*
 * Clips an ImageView's normal drawing to a circle when the circle attribute is set. The flag is
 * read once, from the layout attributes, at construction. Each draw rebuilds the circle from the
 * view's current size, so resizes need no extra handling.
 */
package com.britenor.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.seltario.frame.R;

/**
 * ImageView that can show its image cut to a circle (styleable BritenorImageView, attribute
 * circle, off by default), used for user avatars.
 */
public class BritenorImageView extends ImageView {

	/**
	 * Set only from layout attributes in init; there is no setter, so a view built without
	 * attributes always draws unclipped.
	 */
	private boolean circle = false;
	private final Path clipPath = new Path();

	public BritenorImageView(Context context) {
		super(context);
	}

	public BritenorImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public BritenorImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BritenorImageView);
		circle = a.getBoolean(R.styleable.BritenorImageView_circle, false);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!circle) {
			super.onDraw(canvas);
			return;
		}
		int w = getWidth();
		int h = getHeight();
		// The circle fits the shorter side and is centred, e.g. a 120x80 view gets radius 40 at
		// (60, 40), so the sides of a wide image are cut off.
		float radius = Math.min(w, h) / 2f;
		clipPath.reset();
		clipPath.addCircle(w / 2f, h / 2f, radius, Path.Direction.CW);
		// Saving and restoring to this count keeps the clip from reaching anything drawn on the
		// canvas after this view's image.
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
