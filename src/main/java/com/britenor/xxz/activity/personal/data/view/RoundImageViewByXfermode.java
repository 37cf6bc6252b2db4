/*
 * Replaces ImageView drawing with an offscreen composite. onDraw paints a circle mask into one
 * square bitmap and draws the drawable centre-cropped into a second. It then merges the second
 * into the first with SRC_IN and copies the result, centred, into the view. Both bitmaps are
 * created and recycled on every draw, and the shared paint's xfermode is reset so the next mask is
 * drawn plainly.
 */
package com.britenor.xxz.activity.personal.data.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像
 * Draws its drawable cropped to the largest circle that fits the view, using a SRC_IN xfermode over
 * a circle mask. Whatever the drawable (resource, bitmap from the image cache), only the circle is
 * shown.
 */
public class RoundImageViewByXfermode extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

	public RoundImageViewByXfermode(Context context) {
		super(context);
	}

	public RoundImageViewByXfermode(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageViewByXfermode(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth();
		int height = getHeight();
		if (drawable == null || width <= 0 || height <= 0) {
			// With no drawable or no size yet, normal ImageView drawing is used.
			super.onDraw(canvas);
			return;
		}

		// The circle uses the shorter side; for example, a 200×120 view gives a 120 px circle.
		int size = Math.min(width, height);
		Bitmap content;
		try {
			content = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			super.onDraw(canvas);
			return;
		}
		Canvas contentCanvas = new Canvas(content);

		// 圆形遮罩
		paint.setXfermode(null);
		contentCanvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);

		// 图片按 centerCrop 铺满正方形，再与遮罩取交
		Bitmap source = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas sourceCanvas = new Canvas(source);
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		if (dw <= 0 || dh <= 0) {
			// A drawable with no intrinsic size, such as a plain colour, is stretched over the
			// square.
			drawable.setBounds(0, 0, size, size);
		} else {
			// For example, a 400×200 drawable in a 100 px square takes scale max(0.25, 0.5) = 0.5.
			// That makes it 200×100 with left -50, so the sides are cropped.
			float scale = Math.max(size / (float) dw, size / (float) dh);
			int sw = Math.round(dw * scale);
			int sh = Math.round(dh * scale);
			int l = (size - sw) / 2;
			int t = (size - sh) / 2;
			drawable.setBounds(l, t, l + sw, t + sh);
		}
		drawable.draw(sourceCanvas);

		paint.setXfermode(xfermode);
		contentCanvas.drawBitmap(source, 0, 0, paint);
		paint.setXfermode(null);
		source.recycle();

		// Centres the square: in a 200×120 view it is placed at x 40, y 0.
		canvas.drawBitmap(content, (width - size) / 2f, (height - size) / 2f, null);
		content.recycle();
	}
}
