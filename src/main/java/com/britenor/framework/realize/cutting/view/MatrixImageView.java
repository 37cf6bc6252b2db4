/*
 * Shows a bitmap through an image matrix under a centred square frame, lets touch gestures move
 * and zoom it, and renders the framed part into a new bitmap that is saved to a file. mMatrix is
 * the single record of position and zoom: resetMatrix rebuilds it from the frame and mFill,
 * gestures post changes to it, keepInFrame corrects it, and clip reuses it to map the picture onto
 * the output. The frame depends on the view size, so nothing is placed until onSizeChanged has
 * run, whether setImager comes before or after that.
 */
package com.britenor.framework.realize.cutting.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.britenor.framework.utils.tools.SdCardTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crop view: the picture can be moved with one finger and zoomed with two under a square crop
 * frame in the middle of the view (the outside is dimmed). rotation turns the picture, scale
 * switches between "fill the frame" and "whole picture inside the frame", clip saves what is
 * inside the frame as a JPEG file.
 */
public class MatrixImageView extends ImageView {

	/** 读入图片的最大边长 */
	private static final int MAX_DECODE_SIZE = 1600;
	/** 输出图片的最大边长 */
	private static final int MAX_OUTPUT_SIZE = 1080;
	private static final String CUTTING_DIR = "BritenorCutting";

	private Bitmap mBitmap;
	private int mQuality = 100;
	/**
	 * true means the picture covers the frame; false means the whole picture fits inside it.
	 */
	private boolean mFill = true;
	private final Matrix mMatrix = new Matrix();
	private final RectF mCropRect = new RectF();
	private final Paint mMaskPaint = new Paint();
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ScaleGestureDetector mScaleDetector;
	private float mLastX, mLastY;
	/**
	 * Pointer count of the previous event; a change means the centroid jumped, so the last
	 * position is reset.
	 */
	private int mLastPointerCount;

	public MatrixImageView(Context context) {
		super(context);
		init(context);
	}

	public MatrixImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MatrixImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		// Black at alpha 140 of 255 dims everything outside the frame.
		mMaskPaint.setColor(Color.argb(140, 0, 0, 0));
		mBorderPaint.setColor(Color.WHITE);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		// One density-independent pixel, but never less than 1 px.
		mBorderPaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float factor = detector.getScaleFactor();
						// Zooms around the fingers' focus point; keepInFrame corrects the result
						// before it is shown.
						mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						keepInFrame();
						setImageMatrix(mMatrix);
						return true;
					}
				});
	}

	/**
	 * Loads the picture at path (turned upright by its EXIF orientation).
	 *
	 * @param quality JPEG quality used by clip, 1 to 100
	 */
	public void setImager(String path, int quality) throws FileNotFoundException, IOException {
		if (path == null || !new File(path).isFile()) {
			throw new FileNotFoundException(String.valueOf(path));
		}
		// Values outside 1 to 100 fall back to 100.
		mQuality = quality < 1 || quality > 100 ? 100 : quality;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample size doubles until both sides fit MAX_DECODE_SIZE. For example, 4000x3000
		// needs 4 and decodes as 1000x750; the first pass above read only the bounds.
		while (options.outWidth / sample > MAX_DECODE_SIZE || options.outHeight / sample > MAX_DECODE_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new IOException("can't decode " + path);
		}
		// The rotation is applied after sampling, so the smaller bitmap is the one turned.
		int degrees = readExifDegrees(path);
		if (degrees != 0) {
			bitmap = rotate(bitmap, degrees);
		}
		setBitmap(bitmap);
	}

	private static int readExifDegrees(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int o = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Only the three rotations are handled; every other orientation, and a file whose EXIF
			// can't be read, counts as upright.
			switch (o) {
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

	private static Bitmap rotate(Bitmap src, int degrees) {
		Matrix m = new Matrix();
		m.postRotate(degrees);
		Bitmap out = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
		// createBitmap can return src itself, which must not be recycled; otherwise the source is
		// freed because only the turned copy is kept.
		if (out != src) {
			src.recycle();
		}
		return out;
	}

	private void setBitmap(Bitmap bitmap) {
		Bitmap old = mBitmap;
		mBitmap = bitmap;
		// The new bitmap is shown before the old one is recycled, so the view never draws a
		// recycled bitmap.
		setImageBitmap(bitmap);
		if (old != null && old != bitmap && !old.isRecycled()) {
			old.recycle();
		}
		resetMatrix();
	}

	/**
	 * Turns the picture by degrees (clockwise) and fits it to the frame again.
	 */
	public void rotation(int degrees) {
		if (mBitmap == null) {
			return;
		}
		setBitmap(rotate(mBitmap, degrees));
	}

	/**
	 * Switches between filling the frame and showing the whole picture inside it.
	 */
	public void scale() {
		mFill = !mFill;
		resetMatrix();
	}

	/**
	 * Saves the part of the picture inside the frame and returns the file path, or null when
	 * there is no picture or the file can't be written.
	 */
	public String clip() {
		if (mBitmap == null || mCropRect.width() <= 0) {
			return null;
		}
		float[] values = new float[9];
		mMatrix.getValues(values);
		// The length of the first matrix column is the zoom factor.
		float scale = (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
				+ values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
		// 输出尺寸：裁剪框对应的原图像素，最大 MAX_OUTPUT_SIZE
		int size = Math.round(mCropRect.width() / scale);
		// For a 1080 px frame at zoom 0.5 this gives 2160, capped to 1080 with outScale 1. At zoom
		// 1.5 it gives 720, with outScale 720/1080.
		size = Math.max(1, Math.min(size, MAX_OUTPUT_SIZE));
		float outScale = size / mCropRect.width();

		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		// White fills any part of the frame the picture doesn't cover in fit mode.
		canvas.drawColor(Color.WHITE);
		Matrix m = new Matrix(mMatrix);
		// Moving the frame's corner to the origin and then scaling maps the frame exactly onto the
		// size x size output.
		m.postTranslate(-mCropRect.left, -mCropRect.top);
		m.postScale(outScale, outScale);
		canvas.drawBitmap(mBitmap, m, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));

		String path = new SdCardTools().getWritePath(CUTTING_DIR) + "cutting_" + System.currentTimeMillis() + ".jpg";
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
			out.compress(Bitmap.CompressFormat.JPEG, mQuality, fos);
			fos.flush();
			return path;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The output bitmap is freed whether or not the write succeeded.
			out.recycle();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The frame and the matrix both depend on the view size, so any pan or zoom is dropped
		// when the size changes.
		resetMatrix();
	}

	private void updateCropRect() {
		int w = getWidth();
		int h = getHeight();
		// The largest centred square; for example, a 1080x1500 view gives side 1080 with top 210.
		float side = Math.min(w, h);
		float left = (w - side) / 2f;
		float top = (h - side) / 2f;
		mCropRect.set(left, top, left + side, top + side);
	}

	/**
	 * Centres the picture on the frame, filling it or fitting inside it.
	 */
	private void resetMatrix() {
		updateCropRect();
		mMatrix.reset();
		// Before layout the width is 0, so the matrix stays the identity.
		if (mBitmap != null && mCropRect.width() > 0) {
			float bw = mBitmap.getWidth();
			float bh = mBitmap.getHeight();
			float sx = mCropRect.width() / bw;
			float sy = mCropRect.height() / bh;
			// Fill takes the larger ratio so the shorter side covers the frame; fit takes the
			// smaller. For 1600x1200 in a 1080 frame, sx = 0.675 and sy = 0.9: fill scales by 0.9
			// to 1440x1080, and fit scales by 0.675 to 1080x810.
			float s = mFill ? Math.max(sx, sy) : Math.min(sx, sy);
			mMatrix.postScale(s, s);
			mMatrix.postTranslate(mCropRect.centerX() - bw * s / 2f, mCropRect.centerY() - bh * s / 2f);
		}
		setImageMatrix(mMatrix);
		invalidate();
	}

	/**
	 * In fill mode the picture may not leave a gap inside the frame; in fit mode it may not leave
	 * the frame entirely.
	 */
	private void keepInFrame() {
		if (mBitmap == null) {
			return;
		}
		RectF r = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		// Picture bounds in view coordinates under the current matrix.
		mMatrix.mapRect(r);
		if (mFill && (r.width() < mCropRect.width() || r.height() < mCropRect.height())) {
			// Zooming out past the frame is undone by scaling back up around the picture's centre;
			// the bounds are then mapped again for the edge checks.
			float s = Math.max(mCropRect.width() / r.width(), mCropRect.height() / r.height());
			mMatrix.postScale(s, s, r.centerX(), r.centerY());
			r.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
			mMatrix.mapRect(r);
		}
		float dx = 0, dy = 0;
		if (mFill) {
			// Fill: any edge that has moved inside the frame is pulled back to the frame edge.
			if (r.left > mCropRect.left) dx = mCropRect.left - r.left;
			if (r.right < mCropRect.right) dx = mCropRect.right - r.right;
			if (r.top > mCropRect.top) dy = mCropRect.top - r.top;
			if (r.bottom < mCropRect.bottom) dy = mCropRect.bottom - r.bottom;
		} else {
			// Fit: the picture is moved only once it has left the frame completely, and then just
			// far enough that its nearest edge touches the frame.
			if (r.right < mCropRect.left) dx = mCropRect.left - r.right;
			if (r.left > mCropRect.right) dx = mCropRect.right - r.left;
			if (r.bottom < mCropRect.top) dy = mCropRect.top - r.bottom;
			if (r.top > mCropRect.bottom) dy = mCropRect.bottom - r.top;
		}
		mMatrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null) {
			return super.onTouchEvent(event);
		}
		// The detector sees every event first, so pinch zoom runs alongside the panning below.
		mScaleDetector.onTouchEvent(event);
		int count = event.getPointerCount();
		float x = 0, y = 0;
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= count;
		y /= count;
		// Putting a finger down or lifting one moves the average point; resetting here keeps the
		// picture from jumping.
		if (count != mLastPointerCount) {
			mLastX = x;
			mLastY = y;
			mLastPointerCount = count;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// There is no panning while a pinch is active, but the last position is still updated
			// so the next move stays relative.
			if (!mScaleDetector.isInProgress()) {
				mMatrix.postTranslate(x - mLastX, y - mLastY);
				keepInFrame();
				setImageMatrix(mMatrix);
			}
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastPointerCount = 0;
			break;
		}
		// The event is always consumed so the rest of the gesture is delivered to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCropRect.width() <= 0) {
			return;
		}
		int w = getWidth();
		int h = getHeight();
		// Four bands around the frame, with top and bottom full width and the sides between them,
		// so no area is dimmed twice.
		canvas.drawRect(0, 0, w, mCropRect.top, mMaskPaint);
		canvas.drawRect(0, mCropRect.bottom, w, h, mMaskPaint);
		canvas.drawRect(0, mCropRect.top, mCropRect.left, mCropRect.bottom, mMaskPaint);
		canvas.drawRect(mCropRect.right, mCropRect.top, w, mCropRect.bottom, mMaskPaint);
		canvas.drawRect(mCropRect, mBorderPaint);
	}
}
