/*
 * Draws a circular play/pause toggle by hand: a faint full ring, a progress arc over it and a
 * centred icon, all in one colour. init reads the sizes and colour once, from density-based
 * defaults overridden by layout attributes, and applyPaints copies them into three paints that
 * every onDraw reuses. State changes go through setChecked and setProgress, which store the value
 * and invalidate, and clicks are routed to setChecked. onMeasure forces a square so the ring stays
 * circular.
 */
package com.britenor.xxz.activity.numberstar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.britenor.xxz.R;

/**
 * 带进度环的播放/暂停按钮（明星语音）。选中（checked）表示正在播放，中间画暂停图标；未选中画播放图标。
 * 外圈是播放进度（0-100）。
 * <p>
 * 点击会切换状态；setChecked 也会通知监听器（即使状态没有变化），StarCommentActivity 依靠这一点让两个按钮互相同步。
 * <p>
 * 属性（R.styleable.ProgressToggleButton）：progress_total_width 底环宽度，progress_current_width 进度环宽度，
 * main_color 颜色。
 */
public class ProgressToggleButton extends View {

	/**
	 * 选中状态变化监听
	 */
	public interface onCheckChangesListener {
		void onchechkchanges(boolean isChecked);
	}

	private boolean checked;
	/**
	 * Kept within 0..100 by setProgress.
	 */
	private int progress;
	/**
	 * Stroke widths in pixels, for the base ring and the progress arc respectively.
	 */
	private float totalWidth;
	private float currentWidth;
	private int mainColor;
	private onCheckChangesListener listener;

	/**
	 * Allocated once and reused by onDraw, so drawing a frame creates no objects.
	 */
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final Path path = new Path();

	public ProgressToggleButton(Context context) {
		super(context);
		init(context, null);
	}

	public ProgressToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ProgressToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	/**
	 * 没有在布局里给出颜色时使用的颜色
	 */
	protected int getDefaultColor() {
		return Color.WHITE;
	}

	private void init(Context context, AttributeSet attrs) {
		float density = context.getResources().getDisplayMetrics().density;
		// Defaults of 2dp for the base ring and 3dp for the arc; at density 2.0 these are 4px and
		// 6px.
		totalWidth = 2 * density;
		currentWidth = 3 * density;
		// getDefaultColor is called here, during construction, so a subclass override runs before
		// that subclass's own fields are set.
		mainColor = getDefaultColor();
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressToggleButton);
			totalWidth = a.getDimension(R.styleable.ProgressToggleButton_progress_total_width, totalWidth);
			currentWidth = a.getDimension(R.styleable.ProgressToggleButton_progress_current_width, currentWidth);
			mainColor = a.getColor(R.styleable.ProgressToggleButton_main_color, mainColor);
			// The TypedArray must be recycled once its values have been read.
			a.recycle();
		}
		ringPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStyle(Paint.Style.STROKE);
		// A round cap gives the progress arc rounded ends.
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		iconPaint.setStyle(Paint.Style.FILL);
		// Runs after the attributes are read, so the paints get the final widths and colour.
		applyPaints();

		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks go through setChecked, so the listener hears user toggles the same way as
				// programmatic ones.
				setChecked(!checked);
			}
		});
	}

	private void applyPaints() {
		ringPaint.setStrokeWidth(totalWidth);
		// Same RGB with alpha 0x55 (85 of 255, about a third), so white becomes a faint white ring
		// under the arc.
		ringPaint.setColor(Color.argb(0x55, Color.red(mainColor), Color.green(mainColor), Color.blue(mainColor)));
		progressPaint.setStrokeWidth(currentWidth);
		progressPaint.setColor(mainColor);
		iconPaint.setColor(mainColor);
	}

	/**
	 * 设置选中状态并通知监听器
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
		if (listener != null) {
			listener.onchechkchanges(checked);
		}
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * 设置进度 0-100，超出范围的值被截到范围内
	 */
	public void setProgress(int progress) {
		// For example, 150 becomes 100 and -5 becomes 0.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	public void setOnCheckChangesListener(onCheckChangesListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 32dp is used when the parent sets no limit; resolveSize keeps an exact size and caps at
		// an AT_MOST bound.
		int def = (int) (32 * getResources().getDisplayMetrics().density);
		int w = resolveSize(def, widthMeasureSpec);
		int h = resolveSize(def, heightMeasureSpec);
		// The smaller side wins, so for example 100x60 is measured as 60x60.
		int size = Math.min(w, h);
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		// Before layout the size is 0 and nothing is drawn.
		if (size <= 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float stroke = Math.max(totalWidth, currentWidth);
		// The radius is inset by half the wider stroke so neither stroke is cut off at the edge; a
		// size of 64 with strokes of 4 and 6 gives r = 32 - 3 = 29.
		float r = size / 2f - stroke / 2f;
		oval.set(cx - r, cy - r, cx + r, cy + r);
		canvas.drawCircle(cx, cy, r, ringPaint);
		if (progress > 0) {
			// Starts at 12 o'clock (-90 degrees) and sweeps clockwise; progress 25 gives a
			// 90-degree arc.
			canvas.drawArc(oval, -90, progress * 360f / 100f, false, progressPaint);
		}

		// The icon spans 80% of the radius; r = 29 gives an icon size of 23.2.
		float icon = r * 0.8f;
		if (checked) {
			// 暂停：两条竖线
			float barW = icon * 0.3f;
			// Each bar is 0.3 of the icon wide and sits 0.25 of the icon away from the centre
			// line, so the two bars are separated by half the icon.
			float gap = icon * 0.25f;
			float top = cy - icon / 2f;
			float bottom = cy + icon / 2f;
			canvas.drawRect(cx - gap - barW, top, cx - gap, bottom, iconPaint);
			canvas.drawRect(cx + gap, top, cx + gap + barW, bottom, iconPaint);
		} else {
			// 播放：三角形，稍向右偏使视觉居中
			float half = icon / 2f;
			path.reset();
			// With icon = 20, half = 10: the flat side is at cx - 7 and the tip at cx + 10.
			path.moveTo(cx - half * 0.7f, cy - half);
			path.lineTo(cx - half * 0.7f, cy + half);
			path.lineTo(cx + half, cy);
			path.close();
			canvas.drawPath(path, iconPaint);
		}
	}
}
