/*
 * Draws a circular progress indicator from a handful of fields filled from layout attributes, with
 * defaults converted from dp. Setters change one field and call postInvalidate, so each redraw
 * reads all fields fresh in onDraw. onDraw always paints the background ring first, then the
 * progress as an arc or a wedge starting at twelve o'clock, then the optional percentage. One
 * Paint is reused for all three steps, so each step sets the style, colour and width it needs.
 */
package com.britenor.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.seltario.frame.R;

/**
 * Round progress indicator (styleable RoundProgressBar). STROKE draws a ring with an arc for
 * the progress; FILL draws a ring with a growing pie. The percentage is written in the middle
 * when textIsDisplayable is set.
 */
public class BritenorRoundProgressBar extends View {

	public static final int STROKE = 0;
	public static final int FILL = 1;

	/**
	 * Shared by every drawing step; whatever one step leaves set stays on the paint for the next
	 * step and the next frame.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	private int roundColor;
	private int roundProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;
	/**
	 * Upper bound for progress; when it is 0 or less, no progress arc is swept and the percentage
	 * reads 0.
	 */
	private int max;
	private int progress;
	private boolean textIsDisplayable;
	/**
	 * Compared with FILL and STROKE only; any other value takes the ring-arc branch in onDraw but
	 * gets no percentage text.
	 */
	private int style;

	public BritenorRoundProgressBar(Context context) {
		this(context, null);
	}

	public BritenorRoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BritenorRoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.WHITE);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.WHITE);
		// Attribute sizes are in pixels; the fallbacks are 14dp text and a 3dp ring, scaled by the
		// display density.
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 14 * density);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 3 * density);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, false);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// Half the stroke width is subtracted so the stroke stays inside the view, e.g. a 100x80
		// view with a 6px ring gives 40 - 3 = 37.
		float radius = Math.min(centerX, centerY) - roundWidth / 2f;
		if (radius <= 0) {
			return;
		}

		// 外圆
		paint.setShader(null);
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(centerX, centerY, radius, paint);

		// 进度
		float sweep = max > 0 ? 360f * progress / max : 0;
		paint.setColor(roundProgressColor);
		if (style == FILL) {
			// The wedge is one ring width smaller than the ring's centre line, e.g. 37 - 6 = 31,
			// leaving a gap between ring and wedge.
			float inner = radius - roundWidth;
			if (inner > 0 && progress > 0) {
				oval.set(centerX - inner, centerY - inner, centerX + inner, centerY + inner);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawArc(oval, -90, sweep, true, paint);
			}
		} else {
			oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawArc(oval, -90, sweep, false, paint);
		}

		// 百分比
		if (textIsDisplayable && style == STROKE) {
			// Truncates rather than rounds, so progress 2 of max 3 shows 66%.
			int percent = max > 0 ? (int) (100f * progress / max) : 0;
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			String text = percent + "%";
			float textWidth = paint.measureText(text);
			// The baseline is moved down by half the text size less half the descent, so the
			// digits sit near the vertical centre.
			canvas.drawText(text, centerX - textWidth / 2, centerY + textSize / 2 - paint.descent() / 2, paint);
		}
	}

	/**
	 * Clamped to 0..max; may be called from any thread.
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		// Clamps against max as it is now; a progress set earlier is not re-clamped.
		if (progress > max) {
			progress = max;
		}
		this.progress = progress;
		postInvalidate();
	}

	public void setCricleColor(int cricleColor) {
		this.roundColor = cricleColor;
		postInvalidate();
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
		postInvalidate();
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
		postInvalidate();
	}

	/**
	 * STROKE (0) or FILL (1).
	 */
	public void setStyle(int style) {
		this.style = style;
		postInvalidate();
	}
}
