/*
 * Draws one bitmap sticker with a border and a corner handle. Touch can move it, resize and rotate
 * it by dragging the handle, or pinch and twist it with two fingers. Its state is a center, a
 * scale and a rotation: setStickerImage resets that state, onTouchEvent changes it through moveTo
 * and zoomAndRotate, and onDraw applies it with one matrix. The getters turn the state into
 * numbers relative to the screen width.
 */
package com.britenor.xxz.common.view.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.britenor.framework.utils.tools.DeviceTools;
import com.britenor.xxz.R;

import java.io.File;

/**
 * 贴纸展示层（不带文字输入）：一张贴纸图片，可拖动，拖右下角的手柄或用两指缩放、旋转。
 *
 * 位置、缩放和角度的取值方式与 CoreStickerEditView 一致：位置是贴纸中心占屏幕宽度的百分比，
 * 宽高比例是贴纸原始尺寸占屏幕宽度的比例。角度是右下角手柄所在对角线的方向，未旋转时为 45 度。
 */
@SuppressLint({ "ClickableViewAccessibility", "NewApi" })
public class CoreStickerView extends View {

	/** 触摸模式 */
	private enum MODE {
		/**
		 * NONE ignores moves, DRAG moves the center, ZOOM scales and rotates by the handle
		 * relative to the center, and PINCH does the same by the line between two fingers.
		 */
		NONE, DRAG, ZOOM, PINCH
	};

	private Context context;

	private Bitmap sticker;
	private Bitmap bmpZoom;

	private Paint mBorderPaint;
	private Paint mBitmapPaint;
	private PaintFlagsDrawFilter paintFilter;

	/** 贴纸未缩放时的显示尺寸（px） */
	private int boxWidth = 0;
	private int boxHeight = 0;

	/** 贴纸中心（本控件坐标） */
	private PointF center = new PointF();
	// False until a center has been placed in a laid-out view or set by dragging; while it is
	// false, onSizeChanged and onDraw re-center the sticker.
	private boolean centerSet = false;
	private float scale = 1f;
	/** 顺时针旋转角度 */
	private float rotation = 0f;

	private MODE mode = MODE.NONE;
	private PointF lastPoint = new PointF();
	// Values captured when a zoom or pinch starts; each move is computed against these, not
	// against the previous move.
	private float startScale;
	private float startRotation;
	private float startDistance;
	private float startAngle;

	private Matrix matrix = new Matrix();

	public CoreStickerView(Context context) {
		super(context);
		init(context);
	}

	public CoreStickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CoreStickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		mBorderPaint = new Paint();
		mBorderPaint.setAntiAlias(true);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(4.0f);
		mBorderPaint.setColor(Color.parseColor("#B2ffffff"));
		mBitmapPaint = new Paint();
		mBitmapPaint.setAntiAlias(true);
		mBitmapPaint.setFilterBitmap(true);
		paintFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		bmpZoom = BitmapFactory.decodeResource(getResources(), R.drawable.suofang);
	}

	/**
	 * 设置贴纸图片（本地文件路径）。读不到图片时保持原来的贴纸。
	 */
	public void setStickerImage(String path) {
		setVisibility(View.VISIBLE);
		Bitmap bitmap = getDiskBitmap(path);
		if (bitmap != null) {
			sticker = bitmap;
			// px2px halves the density-scaled size, so a 200 px bitmap at density 3.0 gives a 300
			// px box. With a 1080 px screen the starting scale is then max(1, 360 / 300) = 1.2; a
			// 500 px box gives 0.72, which is raised to 1.
			boxWidth = px2px(context, bitmap.getWidth());
			boxHeight = px2px(context, bitmap.getHeight());
			// 与编辑框一致：贴纸至少放大到屏幕宽度的三分之一，不缩小
			scale = Math.max(1.0f, getScreenWidth() / 3.0f / Math.max(boxWidth, 1));
			rotation = 0f;
			// Clearing the flag re-centers the new sticker at the next layout or draw.
			centerSet = false;
		}
		postInvalidate();
	}

	private Bitmap getDiskBitmap(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		try {
			if (new File(path).exists()) {
				return BitmapFactory.decodeFile(path);
			}
		} catch (Exception e) {
			Log.e("xxz", e.toString());
		}
		return null;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!centerSet) {
			placeInCenter();
		}
	}

	/** 贴纸放在正方形区域（宽 x 宽）的中心 */
	private void placeInCenter() {
		// Before layout the screen width is used instead. The height is capped at the width, so a
		// 1080 x 1920 view puts the center at (540, 540).
		int w = getWidth() > 0 ? getWidth() : getScreenWidth();
		int h = getHeight() > 0 ? Math.min(getHeight(), w) : w;
		center.set(w / 2f, h / 2f);
		// Marked as set only once a real width exists, so a placement made before layout is done
		// again.
		centerSet = getWidth() > 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (sticker == null || boxWidth == 0 || boxHeight == 0) {
			return;
		}
		if (!centerSet) {
			placeInCenter();
		}
		canvas.setDrawFilter(paintFilter);
		matrix.reset();
		// The order matters: first scale the bitmap to the box, then move its top-left so the box
		// is centered, then rotate around the center.
		matrix.postScale((float) boxWidth * scale / sticker.getWidth(), (float) boxHeight * scale / sticker.getHeight());
		matrix.postTranslate(center.x - boxWidth * scale / 2f, center.y - boxHeight * scale / 2f);
		matrix.postRotate(rotation, center.x, center.y);
		canvas.drawBitmap(sticker, matrix, mBitmapPaint);

		// 边框和右下角手柄随贴纸一起旋转
		canvas.save();
		canvas.rotate(rotation, center.x, center.y);
		float halfW = boxWidth * scale / 2f;
		float halfH = boxHeight * scale / 2f;
		canvas.drawRect(center.x - halfW, center.y - halfH, center.x + halfW, center.y + halfH, mBorderPaint);
		if (bmpZoom != null) {
			canvas.drawBitmap(bmpZoom, center.x + halfW - bmpZoom.getWidth() / 2f,
					center.y + halfH - bmpZoom.getHeight() / 2f, null);
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (sticker == null) {
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// The handle is tested first because it overlaps the sticker's corner.
			if (isInZoom(event.getX(), event.getY())) {
				mode = MODE.ZOOM;
				startScale = scale;
				startRotation = rotation;
				startDistance = distance(center.x, center.y, event.getX(), event.getY());
				startAngle = angle(center.x, center.y, event.getX(), event.getY());
			} else if (isInSticker(event.getX(), event.getY())) {
				mode = MODE.DRAG;
				lastPoint.set(event.getX(), event.getY());
			} else {
				mode = MODE.NONE;
				// Returning false on ACTION_DOWN outside the sticker lets the touch go to the
				// views below; the rest of that gesture is then not delivered here.
				return false;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A pinch starts only when exactly two fingers are down; a third finger leaves the
			// mode unchanged.
			if (event.getPointerCount() == 2) {
				mode = MODE.PINCH;
				startScale = scale;
				startRotation = rotation;
				startDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
				startAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == MODE.DRAG) {
				moveTo(center.x + event.getX() - lastPoint.x, center.y + event.getY() - lastPoint.y);
				lastPoint.set(event.getX(), event.getY());
			} else if (mode == MODE.ZOOM) {
				zoomAndRotate(distance(center.x, center.y, event.getX(), event.getY()),
						angle(center.x, center.y, event.getX(), event.getY()));
			} else if (mode == MODE.PINCH && event.getPointerCount() >= 2) {
				zoomAndRotate(distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)),
						angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1)));
			}
			invalidate();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 两指变一指后不再继续拖动，避免贴纸跳动
			mode = MODE.NONE;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mode = MODE.NONE;
			break;
		default:
			break;
		}
		return true;
	}

	private void zoomAndRotate(float distance, float angle) {
		if (startDistance > 0) {
			// Example: a start scale of 1.2 with the distance going from 200 px to 300 px gives
			// 1.8; with a 1080 px screen and a 300 px box, the result is clamped to the range 0.5
			// to 3.6.
			float newScale = startScale * distance / startDistance;
			// 不小于原始尺寸的一半，不大于屏幕宽度
			float min = 0.5f;
			float max = Math.max(min, (float) getScreenWidth() / Math.max(boxWidth, 1));
			scale = Math.max(min, Math.min(max, newScale));
		}
		// Rotation follows the change in finger angle since the gesture began, so turning the
		// handle 30 degrees turns the sticker 30 degrees.
		rotation = normalize(startRotation + angle - startAngle);
	}

	/** 移动贴纸中心，中心不能移出本控件 */
	private void moveTo(float x, float y) {
		int w = getWidth() > 0 ? getWidth() : getScreenWidth();
		int h = getHeight() > 0 ? getHeight() : w;
		// Clamped to the view bounds, or to a square the width of the screen before layout.
		center.set(Math.max(0, Math.min(w, x)), Math.max(0, Math.min(h, y)));
		centerSet = true;
	}

	/** 把点转到贴纸未旋转时的坐标 */
	private PointF unrotate(float x, float y) {
		// Rotating by minus the angle puts the point in the sticker's own axes, so the hit tests
		// can compare against plain half-widths.
		double rad = Math.toRadians(-rotation);
		float dx = x - center.x;
		float dy = y - center.y;
		return new PointF((float) (dx * Math.cos(rad) - dy * Math.sin(rad)),
				(float) (dx * Math.sin(rad) + dy * Math.cos(rad)));
	}

	private boolean isInSticker(float x, float y) {
		PointF p = unrotate(x, y);
		return Math.abs(p.x) <= boxWidth * scale / 2f && Math.abs(p.y) <= boxHeight * scale / 2f;
	}

	private boolean isInZoom(float x, float y) {
		if (bmpZoom == null) {
			return false;
		}
		PointF p = unrotate(x, y);
		float cornerX = boxWidth * scale / 2f;
		float cornerY = boxHeight * scale / 2f;
		// The handle's hit area is its half-size plus 10 px around the unrotated corner.
		return Math.abs(p.x - cornerX) <= bmpZoom.getWidth() / 2f + 10
				&& Math.abs(p.y - cornerY) <= bmpZoom.getHeight() / 2f + 10;
	}

	private static float distance(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}

	/** 点 2 相对点 1 的方向，单位度，顺时针为正 */
	private static float angle(float x1, float y1, float x2, float y2) {
		// Screen y grows downward, so atan2 gives positive angles clockwise, which matches
		// canvas.rotate.
		return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
	}

	private static float normalize(float degrees) {
		// Java's % keeps the sign, so -30 stays -30 and then becomes 330, and 370 becomes 10.
		degrees = degrees % 360f;
		if (degrees < 0) {
			degrees += 360f;
		}
		return degrees;
	}

	private int getScreenWidth() {
		return DeviceTools.getScreenWidth(context);
	}

	private int px2px(Context ctx, float pxValue) {
		// 与 CoreStickerEditView 相同的尺寸换算
		final float density = ctx.getResources().getDisplayMetrics().density;
		return (int) (pxValue * density) / 2;
	}

	/**
	 * 获取贴纸中心 x 占屏幕宽度的百分比
	 */
	public float getStickerLeft() {
		// Example: a center x of 540 on a 1080 px screen gives 50.
		return center.x / getScreenWidth() * 100;
	}

	/**
	 * 获取贴纸中心 y 占屏幕宽度的百分比
	 */
	public float getStickerTop() {
		// Divided by the screen width, not the height, just like the left value.
		return center.y / getScreenWidth() * 100;
	}

	public float getStickerScale() {
		return scale;
	}

	/**
	 * 右下角手柄所在对角线的方向（度）：未旋转时为 45，顺时针旋转 r 度（0 ≤ r < 360）时为 45 + r，
	 * 所以不会是 0
	 */
	public float getStickerDegress() {
		// The result lies from 45 up to, but not including, 405.
		return rotation + 45f;
	}

	/**
	 * 返回宽度比例
	 */
	public float getWidthRate() {
		// Uses the unscaled box; the user's resize is reported separately by getStickerScale.
		return (float) boxWidth / (float) getScreenWidth();
	}

	/**
	 * 返回高度比例
	 */
	public float getHeightRate() {
		return (float) boxHeight / (float) getScreenWidth();
	}
}
