/*
 * Shows one picture through an image matrix that only this class changes. fitToClip sets the
 * starting scale and position once per new picture or size change. onScale and onTouchEvent then
 * scale and move the same matrix, always followed by keepCovered. clip renders the view and cuts
 * out the square. minScale, fixed by fitToClip, is the zoom floor, and minScale * MAX_SCALE_TIMES
 * is the ceiling.
 */
package com.britenor.xxz.activity.personal.photo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放、拖动的裁剪图片
 * The picture can be moved with one finger and zoomed with two. It always covers the clip square
 * (a centred square {@link #setHorizontalPadding} away from the left and right edges), so the clip
 * never contains empty space.
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

	private static final float MAX_SCALE_TIMES = 4.0f;

	private final Matrix matrix = new Matrix();
	private final float[] values = new float[9];
	private final ScaleGestureDetector scaleDetector;

	private int horizontalPadding;
	private float minScale = 1.0f;
	private boolean needInit = true;

	private float lastX, lastY;
	private int lastPointerCount;

	public ClipZoomImageView(Context context) {
		this(context, null);
	}

	public ClipZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, this);
	}

	public void setHorizontalPadding(int horizontalPadding) {
		this.horizontalPadding = horizontalPadding;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Setting the flag forces a fresh fit; if the view has no size yet, fitToClip returns
		// early and onLayout fits the picture later.
		needInit = true;
		fitToClip();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A size change refits the picture and drops the user's zoom and pan; a relayout at the
		// same size keeps them.
		if (changed) {
			needInit = true;
		}
		fitToClip();
	}

	private int clipSide() {
		return getWidth() - 2 * horizontalPadding;
	}

	private float clipTop() {
		return (getHeight() - clipSide()) / 2f;
	}

	/**
	 * Scales the picture so its shorter side fills the clip square, and centres it.
	 */
	private void fitToClip() {
		Drawable d = getDrawable();
		if (!needInit || d == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		if (dw <= 0 || dh <= 0 || clipSide() <= 0) {
			return;
		}
		needInit = false;
		// The larger ratio makes the shorter side fill the square. Example: a 2000x1500 picture
		// with side 960 gives max(0.48, 0.64) = 0.64, so it is drawn 1280x960.
		minScale = Math.max(clipSide() / (float) dw, clipSide() / (float) dh);
		matrix.reset();
		matrix.postScale(minScale, minScale);
		matrix.postTranslate((getWidth() - dw * minScale) / 2f, (getHeight() - dh * minScale) / 2f);
		setImageMatrix(matrix);
	}

	private float currentScale() {
		matrix.getValues(values);
		// The scale is uniform, so the X entry stands for both axes; this holds because only
		// uniform postScale and postTranslate touch the matrix.
		return values[Matrix.MSCALE_X];
	}

	private RectF imageRect() {
		RectF rect = new RectF();
		Drawable d = getDrawable();
		if (d != null) {
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(rect);
		}
		return rect;
	}

	/**
	 * Moves the picture back so that it covers the clip square.
	 */
	private void keepCovered() {
		RectF rect = imageRect();
		float left = horizontalPadding;
		float right = getWidth() - horizontalPadding;
		float top = clipTop();
		float bottom = top + clipSide();
		float dx = 0, dy = 0;
		// Each axis is corrected on one side only. That is enough because the scale never drops
		// below minScale, so the picture is at least as large as the square and can't fall short
		// on both sides at once.
		if (rect.left > left) {
			dx = left - rect.left;
		} else if (rect.right < right) {
			dx = right - rect.right;
		}
		if (rect.top > top) {
			dy = top - rect.top;
		} else if (rect.bottom < bottom) {
			dy = bottom - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		if (getDrawable() == null) {
			return true;
		}
		float scale = currentScale();
		float factor = detector.getScaleFactor();
		float target = scale * factor;
		// The step is clamped rather than rejected. At scale 1.0 with minScale 0.64, a pinch
		// toward 0.5 uses factor 0.64 and lands exactly on the floor.
		if (target < minScale) {
			factor = minScale / scale;
		} else if (target > minScale * MAX_SCALE_TIMES) {
			factor = minScale * MAX_SCALE_TIMES / scale;
		}
		// Scaling about the fingers' focus point also shifts the picture, so keepCovered runs
		// before the matrix is applied.
		matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
		keepCovered();
		setImageMatrix(matrix);
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first; the drag below still runs during a pinch, so the
		// picture follows the fingers' centre while it zooms.
		scaleDetector.onTouchEvent(event);

		// The drag follows the centre of all fingers; a change in finger count restarts it so the
		// picture does not jump.
		float x = 0, y = 0;
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= count;
		y /= count;
		if (count != lastPointerCount) {
			lastX = x;
			lastY = y;
		}
		lastPointerCount = count;

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (getDrawable() != null) {
				matrix.postTranslate(x - lastX, y - lastY);
				keepCovered();
				setImageMatrix(matrix);
			}
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Zeroed so the next touch, whatever its finger count, resets lastX and lastY instead
			// of jumping from the old position.
			lastPointerCount = 0;
			break;
		default:
			break;
		}
		// The event is always consumed, so the rest of the gesture keeps coming to this view.
		return true;
	}

	/**
	 * 剪切图片：returns what the clip square shows, or null when there is no picture.
	 */
	public Bitmap clip() {
		if (getDrawable() == null || getWidth() == 0 || getHeight() == 0 || clipSide() <= 0) {
			return null;
		}
		// Renders the whole view at its own size, so the crop is in screen pixels whatever the
		// source resolution. draw covers this view only, so the sibling frame overlay is not in
		// the result.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		draw(canvas);
		// Cut centred: the x offset equals the padding and the y offset equals clipTop. Taking the
		// minimum with the height keeps the rectangle inside the bitmap when the view is wider
		// than it is tall.
		int side = Math.min(clipSide(), getHeight());
		Bitmap clipped = Bitmap.createBitmap(bitmap, (getWidth() - side) / 2, (getHeight() - side) / 2, side, side);
		if (clipped != bitmap) {
			bitmap.recycle();
		}
		return clipped;
	}
}
