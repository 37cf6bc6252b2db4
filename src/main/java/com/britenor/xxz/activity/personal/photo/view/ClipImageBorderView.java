/*
 * Draws the dimmed surround and white outline of the crop square. It has no touch handling and
 * only needs the padding, which ClipImageLayout sets on both this view and the zoom view so the
 * two squares line up.
 */
package com.britenor.xxz.activity.personal.photo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 裁剪框
 * Dims everything outside a centred square, whose sides keep {@link #getHorizontalPadding()} from
 * the left and right edges, and outlines the square in white.
 */
public class ClipImageBorderView extends View {

	private int horizontalPadding;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int borderWidth;

	public ClipImageBorderView(Context context) {
		this(context, null);
	}

	public ClipImageBorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// One pixel per density unit, never below 1: density 2.0 gives 2 px, and 0.75 gives 1 px.
		borderWidth = Math.max(1, (int) (context.getResources().getDisplayMetrics().density));
	}

	public void setHorizontalPadding(int horizontalPadding) {
		this.horizontalPadding = horizontalPadding;
		invalidate();
	}

	public int getHorizontalPadding() {
		return horizontalPadding;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// Worked numbers: width 1080 and padding 60 give side 960; height 1920 gives top 480, so
		// the square spans rows 480 to 1440.
		int side = width - 2 * horizontalPadding;
		int top = (height - side) / 2;

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#aa000000"));
		// Four bands, above, below, left and right of the square, cover the rest without
		// overlapping, so the dimming is even.
		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, top + side, width, height, paint);
		canvas.drawRect(0, top, horizontalPadding, top + side, paint);
		canvas.drawRect(width - horizontalPadding, top, width, top + side, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(borderWidth);
		canvas.drawRect(horizontalPadding, top, width - horizontalPadding, top + side, paint);
	}
}
