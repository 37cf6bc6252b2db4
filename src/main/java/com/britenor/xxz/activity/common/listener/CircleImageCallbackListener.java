/*
 * Crops each loaded image to a circle before the base listener puts it into its ImageView. The
 * public static toCircleBitmap can also be called without a listener.
 */
package com.britenor.xxz.activity.common.listener;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * 圆形图片回调接口（头像）：把取到的图片裁成圆形后设置到 ImageView 上
 */
public class CircleImageCallbackListener extends ImageCallbackListener {

	@Override
	protected Bitmap convert(Bitmap bitmap) {
		return toCircleBitmap(bitmap);
	}

	/**
	 * 以短边为直径，从图片中心裁出圆形
	 */
	public static Bitmap toCircleBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int size = Math.min(width, height);
		// A bitmap with zero width or height is returned unchanged instead of creating an empty
		// output bitmap.
		if (size <= 0) {
			return bitmap;
		}
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		// Shifting the shader centres the square crop. A 200x100 image gives size 100 and a shift
		// of (-50, 0), so the circle of radius 50 at (50, 50) shows source columns 50 to 150.
		matrix.setTranslate(-(width - size) / 2f, -(height - size) / 2f);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		float radius = size / 2f;
		canvas.drawCircle(radius, radius, radius, paint);
		return output;
	}
}
