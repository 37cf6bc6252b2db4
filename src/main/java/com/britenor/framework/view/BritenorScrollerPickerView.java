/*
 * Keeps the selection as an index plus a pixel offset, which moveBy holds within half an item
 * height by stepping the index one item at a time. Finger drags feed moveBy directly; a fling runs
 * a Scroller whose per-frame deltas computeScroll passes to the same moveBy. Both paths end in
 * settle, which zeroes the offset and reports the final item, while moveBy reports each change of
 * index through selecting. onDraw places every row from just the index and the offset.
 */
package com.britenor.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.seltario.frame.R;

import java.util.ArrayList;

/**
 * Vertical scrolling picker of text items (styleable NumberPicker). The selected item sits in
 * the middle between two lines; the others fade and shrink towards the edges. Dragging or
 * flinging moves the list, and it always settles on an item: then endSelect(index, text) is
 * called, while selecting(index, text) is called each time the middle item changes on the way.
 */
public class BritenorScrollerPickerView extends View {

	public interface OnSelectListener {
		void endSelect(int id, String text);

		void selecting(int id, String text);
	}

	/**
	 * Owned by the view: setData copies into it, so later changes to the caller's list do not
	 * show.
	 */
	private final ArrayList<String> dataList = new ArrayList<String>();
	private int selected = 0;
	/** 当前滚动偏移（像素），正数表示内容向下移动 */
	private float offset = 0;

	private int normalTextColor;
	private float normalTextSize;
	private int selectedTextColor;
	private float selectedTextSize;
	private float unitHeight;
	private int itemNumber;
	private int lineColor;
	private float maskHeight;
	private boolean isEnable;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private OnSelectListener onSelectListener;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private float lastY;
	private int lastScrollerY;
	private int minFlingVelocity;
	private int maxFlingVelocity;
	/**
	 * Index last sent to selecting; setData and setDefault set it to the current index, so the
	 * next move reports only a real change.
	 */
	private int lastNotified = -1;

	public BritenorScrollerPickerView(Context context) {
		this(context, null);
	}

	public BritenorScrollerPickerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BritenorScrollerPickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		float scaled = context.getResources().getDisplayMetrics().scaledDensity;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker);
		normalTextColor = a.getColor(R.styleable.NumberPicker_normalTextColor, Color.GRAY);
		// Text sizes fall back to sp via scaledDensity, so they follow the user's font scale,
		// while the row height falls back to dp.
		normalTextSize = a.getDimension(R.styleable.NumberPicker_normalTextSize, 14 * scaled);
		selectedTextColor = a.getColor(R.styleable.NumberPicker_selecredTextColor, Color.BLACK);
		selectedTextSize = a.getDimension(R.styleable.NumberPicker_selecredTextSize, 18 * scaled);
		unitHeight = a.getDimension(R.styleable.NumberPicker_unitHight, 40 * density);
		itemNumber = a.getInt(R.styleable.NumberPicker_itemNumber, 5);
		lineColor = a.getColor(R.styleable.NumberPicker_lineColor, Color.LTGRAY);
		maskHeight = a.getDimension(R.styleable.NumberPicker_maskHight, 0);
		isEnable = a.getBoolean(R.styleable.NumberPicker_isEnable, true);
		a.recycle();
		// A count below 1 would make the wanted height in onMeasure zero or negative, so it falls
		// back to 5 rows.
		if (itemNumber < 1) {
			itemNumber = 5;
		}
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(lineColor);
		// At least one pixel wide, so the lines still show on low-density screens.
		linePaint.setStrokeWidth(Math.max(1, density));
		scroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		minFlingVelocity = vc.getScaledMinimumFlingVelocity();
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
	}

	/**
	 * Replaces the items (copied) and keeps the selection inside the new range.
	 */
	public void setData(ArrayList<String> data) {
		// A fling left running would keep moving the index through computeScroll over the new
		// list, so it is stopped first.
		scroller.forceFinished(true);
		dataList.clear();
		if (data != null) {
			dataList.addAll(data);
		}
		offset = 0;
		// The index is clamped into the new list, e.g. selected 7 with 3 new items becomes 2; an
		// empty list leaves it at 0.
		if (selected >= dataList.size()) {
			selected = Math.max(0, dataList.size() - 1);
		}
		lastNotified = selected;
		requestLayout();
		invalidate();
	}

	/**
	 * Selects the item at index without calling the listener.
	 */
	public void setDefault(int index) {
		// Out-of-range indexes, including any index on an empty list, are ignored and leave the
		// current selection as it is.
		if (index < 0 || index >= dataList.size()) {
			return;
		}
		scroller.forceFinished(true);
		selected = index;
		offset = 0;
		lastNotified = index;
		invalidate();
	}

	public void setOnSelectListener(OnSelectListener listener) {
		this.onSelectListener = listener;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Kept in step with the view's enabled state because onTouchEvent checks this field, which
		// starts from the isEnable attribute.
		isEnable = enabled;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes whatever width the parent offers; only the height is worked out.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Enough height for itemNumber rows, e.g. 5 rows of 40dp; resolveSize then honours an
		// exact or smaller limit from the parent.
		int wantedHeight = (int) (unitHeight * itemNumber);
		int height = resolveSize(wantedHeight, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;

		// 中间的两条分割线
		float half = unitHeight / 2f;
		canvas.drawLine(0, centerY - half, getWidth(), centerY - half, linePaint);
		canvas.drawLine(0, centerY + half, getWidth(), centerY + half, linePaint);

		if (dataList.isEmpty()) {
			return;
		}
		// Two rows beyond each half of the visible count are drawn, e.g. 4 each side for 5 rows,
		// so rows sliding in while offset is non-zero are already painted.
		int visibleHalf = itemNumber / 2 + 2;
		for (int i = -visibleHalf; i <= visibleHalf; i++) {
			int index = selected + i;
			if (index < 0 || index >= dataList.size()) {
				continue;
			}
			// Row i sits i row heights from the centre, shifted by the drag offset; indexes
			// outside the list were skipped above.
			float y = centerY + i * unitHeight + offset;
			float distance = Math.abs(y - centerY);
			// Fade fraction: 0 at the centre, 1 at the edge of the visible rows; with 5 rows of
			// 40px a row 80px away gets 80 / 120 = 0.67.
			float rate = Math.min(1f, distance / (unitHeight * (itemNumber / 2f + 0.5f)));
			// The size shrinks linearly over one row, e.g. selected 18 and normal 14 give 16 half
			// a row from the centre and 14 from one row out.
			float size = selectedTextSize - (selectedTextSize - normalTextSize) * Math.min(1f, distance / unitHeight);
			textPaint.setTextSize(size);
			textPaint.setColor(distance < half ? selectedTextColor : normalTextColor);
			// Opacity falls from 255 at the centre to 20% at the edge; the 0.67 fade above gives
			// 255 * (1 - 0.53) = 119.
			textPaint.setAlpha((int) (255 * (1f - rate * 0.8f)));
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			// The ascent is negative, so subtracting the mean of ascent and descent puts the
			// text's visual centre on y.
			float baseline = y - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(dataList.get(index), centerX, baseline, textPaint);
		}

		// 上下遮罩
		if (maskHeight > 0) {
			// Translucent white bands of maskHeight are painted over the top and bottom rows after
			// the text.
			Paint mask = new Paint();
			mask.setColor(Color.argb(80, 255, 255, 255));
			canvas.drawRect(0, 0, getWidth(), maskHeight, mask);
			canvas.drawRect(0, getHeight() - maskHeight, getWidth(), getHeight(), mask);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnable || dataList.isEmpty()) {
			return super.onTouchEvent(event);
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastY = event.getY();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag once this view has
				// the down event.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			// Content follows the finger: moving down by 10px adds 10 to the offset.
			moveBy(y - lastY);
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity in pixels per second, capped at the platform's maximum fling speed.
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (Math.abs(velocity) > minFlingVelocity) {
				// The fling starts at 0, so the last position is reset to 0 for computeScroll to
				// take deltas from.
				lastScrollerY = 0;
				// The wide bounds leave the list ends, enforced by moveBy, to stop the fling
				// rather than the Scroller.
				scroller.fling(0, 0, 0, velocity, 0, 0, -100000, 100000);
				invalidate();
			} else {
				settle();
			}
			break;
		}
		// Claims every event of the gesture so move and up keep arriving here.
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			// Only the change since the last frame is applied, because moveBy works in deltas
			// rather than absolute positions.
			float dy = y - lastScrollerY;
			lastScrollerY = y;
			boolean stopped = moveBy(dy);
			if (stopped) {
				// Reaching an end of the list ends the fling at once instead of letting it run
				// against the clamp.
				scroller.forceFinished(true);
			}
			if (scroller.isFinished()) {
				// Runs on the frame the fling finishes or is stopped, so endSelect fires once per
				// fling.
				settle();
			} else {
				invalidate();
			}
		}
	}

	/**
	 * Moves the content by dy pixels, switching the selected item each time the offset passes
	 * half an item. Returns true when an end of the list stopped the move.
	 */
	private boolean moveBy(float dy) {
		// Example with 40px rows: offset 0 plus dy 50 is 50, above 20, so the previous item is
		// selected and offset becomes 10.
		offset += dy;
		boolean stopped = false;
		while (offset > unitHeight / 2f) {
			if (selected <= 0) {
				// At the first item the offset is held at half a row, so the list can be pulled at
				// most half a row past its end.
				offset = Math.min(offset, unitHeight / 2f);
				stopped = true;
				break;
			}
			selected--;
			offset -= unitHeight;
		}
		while (offset < -unitHeight / 2f) {
			if (selected >= dataList.size() - 1) {
				offset = Math.max(offset, -unitHeight / 2f);
				stopped = true;
				break;
			}
			selected++;
			offset += unitHeight;
		}
		// Reported once per call with the final index, even if one large delta passed over several
		// items.
		if (selected != lastNotified) {
			lastNotified = selected;
			if (onSelectListener != null) {
				onSelectListener.selecting(selected, dataList.get(selected));
			}
		}
		invalidate();
		return stopped;
	}

	/**
	 * Puts the selected item back in the middle and reports it.
	 */
	private void settle() {
		// Snapping to zero puts the selected row exactly between the lines; nothing animates the
		// snap.
		offset = 0;
		invalidate();
		// The range check keeps an empty list, where selected is still 0, from reaching get.
		if (onSelectListener != null && selected >= 0 && selected < dataList.size()) {
			onSelectListener.endSelect(selected, dataList.get(selected));
		}
	}
}
