/*
 * Draws a horizontal recording bar from a media object's duration, scaled against a maximum
 * duration. onDraw fills the recorded part and, while the recording is shorter than the minimum,
 * draws a thin marker where the minimum ends. It also draws a blinking cursor at the end of the
 * fill, then schedules another draw after the blink interval, so the view redraws twice a second
 * as long as it is being drawn. The setters store a value and invalidate.
 */
package com.britenor.framework.realize.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.yixia.camera.model.MediaObject;

/**
 * Recording bar of the camera screen. The recorded time fills the bar from the left in the
 * progress colour (over the maximum, the rest shows in the overflow colour); until three seconds
 * are recorded a mark shows where the minimum ends; a blinking cursor in the active colour marks
 * the end of the recording. The colour setters take colour resource ids.
 */
public class CoreProgressView extends View {

	/** 最短录制时间（毫秒），与 CameraActivity.RECORD_TIME_MIN 一致 */
	private static final int RECORD_TIME_MIN = 3 * 1000;
	/**
	 * Half-period of the blink: the cursor is drawn during even 500 ms windows of uptime and
	 * hidden during odd ones.
	 */
	private static final int CURSOR_BLINK_MS = 500;

	private final Paint progressPaint = new Paint();
	private final Paint activePaint = new Paint();
	private final Paint pausePaint = new Paint();
	private final Paint removePaint = new Paint();
	private final Paint threePaint = new Paint();
	private final Paint overflowPaint = new Paint();

	private MediaObject mMediaObject;
	/**
	 * Defaults to 10 seconds. setMaxDuration ignores zero or negative values, which keeps the
	 * divisions in onDraw from dividing by zero.
	 */
	private int mMaxDuration = 10 * 1000;
	private int cursorWidth;
	private int threeWidth;

	public CoreProgressView(Context context) {
		super(context);
		init();
	}

	public CoreProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CoreProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		// 3 dp for the cursor and 1 dp for the marker, each at least one pixel; e.g. density 2.0
		// gives 6 and 2 px.
		cursorWidth = Math.max(1, (int) (3 * density));
		threeWidth = Math.max(1, (int) (1 * density));
		progressPaint.setColor(Color.rgb(39, 216, 182));
		activePaint.setColor(Color.WHITE);
		pausePaint.setColor(Color.WHITE);
		removePaint.setColor(Color.RED);
		threePaint.setColor(Color.WHITE);
		overflowPaint.setColor(Color.rgb(255, 160, 0));
	}

	public void setMaxDuration(int maxDuration) {
		this.mMaxDuration = maxDuration > 0 ? maxDuration : this.mMaxDuration;
		invalidate();
	}

	public void setData(MediaObject mMediaObject) {
		// Only the reference is kept; the duration is read again on every draw.
		this.mMediaObject = mMediaObject;
		invalidate();
	}

	public void setProgressPaint(int colorRes) {
		progressPaint.setColor(getColor(colorRes));
		invalidate();
	}

	public void setActiveBackground(int colorRes) {
		activePaint.setColor(getColor(colorRes));
		invalidate();
	}

	public void setPausePaint(int colorRes) {
		pausePaint.setColor(getColor(colorRes));
		invalidate();
	}

	public void setRemovePaint(int colorRes) {
		removePaint.setColor(getColor(colorRes));
		invalidate();
	}

	public void setThreePaint(int colorRes) {
		threePaint.setColor(getColor(colorRes));
		invalidate();
	}

	public void setOverflowPaint(int colorRes) {
		overflowPaint.setColor(getColor(colorRes));
		invalidate();
	}

	@SuppressWarnings("deprecation")
	private int getColor(int colorRes) {
		try {
			return getResources().getColor(colorRes);
		} catch (Exception e) {
			return colorRes;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int duration = 0;
		if (mMediaObject != null) {
			duration = mMediaObject.getDuration();
		}

		int left = 0;
		if (duration > 0) {
			// The cast to long keeps duration times width from overflowing int. For example, 4,000
			// ms at width 720 with a 10,000 ms maximum fills 288 px.
			int progress = (int) ((long) Math.min(duration, mMaxDuration) * width / mMaxDuration);
			canvas.drawRect(0, 0, progress, height, progressPaint);
			left = progress;
			if (duration > mMaxDuration) {
				canvas.drawRect(left, 0, width, height, overflowPaint);
				left = width;
			}
		}

		// 三秒标记
		if (duration < RECORD_TIME_MIN) {
			// The marker position is scaled like the fill; e.g. width 720 and a 10,000 ms maximum
			// put it at 216 px. The marker disappears once the duration reaches 3,000 ms.
			int three = (int) ((long) RECORD_TIME_MIN * width / mMaxDuration);
			canvas.drawRect(three, 0, three + threeWidth, height, threePaint);
		}

		// 闪烁的光标
		boolean showCursor = (SystemClock.uptimeMillis() / CURSOR_BLINK_MS) % 2 == 0;
		// The cursor sits at the end of the fill (0 with no recording) and is clipped to the
		// view's width.
		if (showCursor && left < width) {
			canvas.drawRect(left, 0, Math.min(width, left + cursorWidth), height, activePaint);
		}
		// Every draw schedules the next one, so the cursor keeps blinking without any change in
		// data.
		postInvalidateDelayed(CURSOR_BLINK_MS);
	}
}
