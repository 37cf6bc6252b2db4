/*
 * Each setter stores one of the four values (level, next level, progress or charm) and calls
 * invalidate, and onDraw repaints everything from those fields. onMeasure asks for two text lines,
 * the bar and two 4dp gaps, and takes whatever width it is offered. Every size is a dp value
 * turned into pixels with the density read once in init.
 */
package com.britenor.xxz.activity.personal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 魅力等级进度条
 * Draws the charm bar of the rank page: the current charm above the filled end, the bar itself, and
 * "LV.n" / "LV.n+1" under its two ends. Progress is a percentage, clamped to 0..100.
 */
public class PersonalProgressBar extends View {

	private int lv = 0;// 当前等级
	private int lvNext = 1;// 下一等级
	private int progress = 0;// 进度 0..100
	private int charm = 0;// 当前魅力值

	private Paint barPaint;
	private Paint textPaint;
	/**
	 * This RectF is reused on every draw, so onDraw allocates none.
	 */
	private final RectF rect = new RectF();

	/**
	 * This is pixels per dp; at density 2, the 12 * density text size gives 24px.
	 */
	private float density;

	private static final int COLOR_TRACK = Color.rgb(0xe5, 0xe5, 0xe5);
	private static final int COLOR_PROGRESS = Color.rgb(0xff, 0x6c, 0x8c);
	private static final int COLOR_TEXT = Color.rgb(0x66, 0x66, 0x66);

	public PersonalProgressBar(Context context) {
		super(context);
		init();
	}

	public PersonalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PersonalProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		density = getResources().getDisplayMetrics().density;
		barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		barPaint.setStyle(Paint.Style.FILL);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(COLOR_TEXT);
		textPaint.setTextSize(12 * density);
	}

	public void setLv(int lv) {
		this.lv = lv;
		invalidate();
	}

	public void setLvNext(int lvNext) {
		this.lvNext = lvNext;
		invalidate();
	}

	/**
	 * A value outside 0..100 (for example from a level whose two bounds are equal) is clamped.
	 */
	public void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		} else if (progress > 100) {
			progress = 100;
		}
		this.progress = progress;
		invalidate();
	}

	public void setCharm(int charm) {
		this.charm = charm;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height for a line of text above the bar, the bar, and a line of text below it.
		int wanted = (int) (textLineHeight() * 2 + barHeight() + 8 * density) + getPaddingTop() + getPaddingBottom();
		// wanted is two text lines plus the bar plus 8dp of gaps; at density 2 with 28px lines,
		// that is 56 + 16 + 16 = 88px plus padding. resolveSize keeps that unless the spec is
		// EXACTLY or a smaller AT_MOST.
		int height = resolveSize(wanted, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	private float textLineHeight() {
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		return fm.descent - fm.ascent;
	}

	private float barHeight() {
		return 8 * density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		if (right <= left) {
			return;
		}
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float lineHeight = fm.descent - fm.ascent;
		float barTop = getPaddingTop() + lineHeight + 4 * density;
		float barBottom = barTop + barHeight();
		float radius = barHeight() / 2;

		// 底色
		barPaint.setColor(COLOR_TRACK);
		rect.set(left, barTop, right, barBottom);
		canvas.drawRoundRect(rect, radius, radius, barPaint);

		// 进度
		float end = left + (right - left) * progress / 100f;
		// For a width of 300px with no padding and progress 40, end is 120.
		if (progress > 0) {
			barPaint.setColor(COLOR_PROGRESS);
			// The fill is at least barHeight wide, so a small progress still draws as a full
			// rounded cap.
			rect.set(left, barTop, Math.max(end, left + barHeight()), barBottom);
			canvas.drawRoundRect(rect, radius, radius, barPaint);
		}

		// 当前魅力值，居中于进度末端，但不超出两边
		String charmText = String.valueOf(charm);
		float charmWidth = textPaint.measureText(charmText);
		float charmX = end - charmWidth / 2;
		// The value is clamped inside the bar ends; for example, with end 5 and text 30px wide,
		// charmX would be -10 and becomes left.
		charmX = Math.max(left, Math.min(charmX, right - charmWidth));
		textPaint.setColor(COLOR_PROGRESS);
		// ascent is negative, so this baseline puts the top of the text at the top padding.
		canvas.drawText(charmText, charmX, getPaddingTop() - fm.ascent, textPaint);

		// 两端等级
		textPaint.setColor(COLOR_TEXT);
		// This baseline sits 4dp below the bar, using the same ascent offset.
		float levelY = barBottom + 4 * density - fm.ascent;
		canvas.drawText("LV." + lv, left, levelY, textPaint);
		String next = "LV." + lvNext;
		canvas.drawText(next, right - textPaint.measureText(next), levelY, textPaint);
	}
}
