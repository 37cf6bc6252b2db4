/*
 * Clips an ImageView's drawing to a rounded rectangle whose corner radius defaults to 6dp and can
 * be changed at run time. onDraw rebuilds the clip path every frame from the current size and
 * radius, so a resize needs no extra call.
 */
package com.britenor.xxz.activity.numberstar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：内容按圆角矩形裁剪。默认圆角 6dp；半径不小于宽高一半时显示为圆形。
 */
public class RoundImageView extends ImageView {

	private float radius;
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

	public RoundImageView(Context context) {
		super(context);
		init(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		radius = 6 * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * 设置圆角半径（像素）
	 */
	public void setRoundRadius(float radius) {
		this.radius = radius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// With no size or a zero radius the image is drawn unclipped.
		if (w <= 0 || h <= 0 || radius <= 0) {
			super.onDraw(canvas);
			return;
		}
		// The radius is capped at half the shorter side; a 100x60 view asking for 50 gets 30,
		// which makes the short ends semicircular.
		float r = Math.min(radius, Math.min(w, h) / 2f);
		clipPath.reset();
		rect.set(0, 0, w, h);
		clipPath.addRoundRect(rect, r, r, Path.Direction.CW);
		// Saving and restoring to this count keeps the clip from applying to anything drawn after
		// the image.
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
