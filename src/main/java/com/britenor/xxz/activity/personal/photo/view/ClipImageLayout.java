/*
 * Stacks a ClipZoomImageView under a ClipImageBorderView, both filling the layout, and keeps their
 * padding equal so the square the user sees is the square that gets cut. setImagePath decodes a
 * file at reduced size, turns it upright and hands it to the zoom view, which fits it to the
 * square; clip just delegates to that view.
 */
package com.britenor.xxz.activity.personal.photo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import java.io.IOException;

/**
 * 图片裁剪布局
 * A zoomable picture under a square clip frame; {@link #clip()} returns what the frame shows. The
 * static {@link #lessenUriImage(String, int)} also serves screens that only need a small copy of a
 * picture file (ThreadAddActivity's thumbnail).
 */
public class ClipImageLayout extends RelativeLayout {

	private ClipZoomImageView zoomImageView;
	private ClipImageBorderView clipImageView;

	/** 裁剪框左右留白，dp */
	private int horizontalPadding = 20;

	public ClipImageLayout(Context context) {
		this(context, null);
	}

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		zoomImageView = new ClipZoomImageView(context);
		clipImageView = new ClipImageBorderView(context);

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Later children draw on top, so the frame is added after the picture and stays visible
		// over it.
		addView(zoomImageView, lp);
		addView(clipImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Converts the 20 dp default to pixels once; density 3.0 gives 60 px. setHorizontalPadding
		// takes pixels and skips this step.
		horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, horizontalPadding,
				getResources().getDisplayMetrics());
		zoomImageView.setHorizontalPadding(horizontalPadding);
		clipImageView.setHorizontalPadding(horizontalPadding);
	}

	/**
	 * Left and right margin of the clip square, in pixels.
	 */
	public void setHorizontalPadding(int horizontalPadding) {
		this.horizontalPadding = horizontalPadding;
		zoomImageView.setHorizontalPadding(horizontalPadding);
		clipImageView.setHorizontalPadding(horizontalPadding);
	}

	public void setImageBitmap(Bitmap bitmap) {
		zoomImageView.setImageBitmap(bitmap);
	}

	/**
	 * Shows the picture file at path, reduced to about the screen width and turned upright as its
	 * EXIF orientation asks. Returns false when the file can't be decoded.
	 */
	public boolean setImagePath(String path) {
		// Screen width is the decode target, so a large photo comes out at least about as wide as
		// the screen, never narrower unless the source is.
		int width = getResources().getDisplayMetrics().widthPixels;
		Bitmap bitmap = lessenUriImage(path, width);
		if (bitmap == null) {
			return false;
		}
		int degree = readPictureDegree(path);
		if (degree != 0) {
			Matrix m = new Matrix();
			m.postRotate(degree);
			try {
				Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
				// createBitmap can return the same instance when nothing changes; the old bitmap
				// is recycled only when a new one was made.
				if (rotated != bitmap) {
					bitmap.recycle();
				}
				bitmap = rotated;
			} catch (OutOfMemoryError e) {
				// The unrotated picture is still usable.
			}
		}
		zoomImageView.setImageBitmap(bitmap);
		return true;
	}

	/**
	 * 裁切图片
	 */
	public Bitmap clip() {
		return zoomImageView.clip();
	}

	/**
	 * size很小的压缩图：decodes path with the largest power-of-two sample size that still leaves the
	 * picture at least width pixels wide (width 0 or less decodes at full size). Returns null for a
	 * missing or undecodable file.
	 */
	public static Bitmap lessenUriImage(String path, int width) {
		if (path == null || path.equals("")) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions. A missing or non-picture file leaves them
		// non-positive, which is caught below.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		// Example: a file 4000 px wide with width 1080. 4000 / 2 = 2000 ≥ 1080 gives sample 2;
		// 4000 / 4 = 1000 < 1080 stops the loop, so the picture decodes 2000 px wide.
		int sample = 1;
		if (width > 0) {
			while (options.outWidth / (sample * 2) >= width) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		// RGB_565 uses two bytes per pixel instead of four and drops alpha, halving memory for
		// photos.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * Rotation in degrees stored in the picture's EXIF data (0 when none).
	 */
	public static int readPictureDegree(String path) {
		// An unreadable file or a missing tag yields 0, so the picture is shown as decoded;
		// mirrored orientations also fall to 0.
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
