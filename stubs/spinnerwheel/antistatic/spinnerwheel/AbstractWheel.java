// Small replacement of android-spinnerwheel's AbstractWheel: a working vertical picker wheel (called members only).
// Concrete, because layouts use this class directly. Items come from a WheelViewAdapter; the current item sits in
// the middle of visibleItems rows; drag, fling and tap scroll it, ending on a whole item; each change of the current
// item is reported to the OnWheelChangedListeners.
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import antistatic.spinnerwheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class AbstractWheel extends ViewGroup {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;

	private static final int DEFAULT_ITEM_HEIGHT_DP = 40;

	private static final int SNAP_DURATION = 200;

	private static final int TAP_SCROLL_DURATION = 300;

	protected WheelViewAdapter viewAdapter;

	protected int currentItem = 0;

	protected int visibleItems = DEFAULT_VISIBLE_ITEMS;

	protected boolean cyclic = false;

	/** Drawn above and below the middle row, when set. */
	protected Drawable selectionDivider;

	protected int selectionDividerHeight;

	/** Shift of the items, in px, from the middle position of the current item (positive: upwards). */
	private int scrollOffset = 0;

	private int itemHeight = 0;

	/** Holds the item views around the current item; item firstShownIndex is its first child. */
	private final LinearLayout itemsLayout;

	private int firstShownIndex = 0;

	private final List<View> recycled = new ArrayList<View>();

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Scroller scroller;

	private int lastScrollerY;

	private boolean justifying;

	private VelocityTracker velocityTracker;

	private float downY;

	private float lastTouchY;

	private boolean dragging;

	private final int touchSlop;

	private final int minFlingVelocity;

	private final int maxFlingVelocity;

	public AbstractWheel(Context context) {
		this(context, null);
	}

	public AbstractWheel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AbstractWheel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		addView(itemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		scroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		maxFlingVelocity = config.getScaledMaximumFlingVelocity();
		selectionDividerHeight = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
		setWillNotDraw(false);
		setClickable(true);
	}

	// ----------------------------------------------------------------- settings

	public void setViewAdapter(WheelViewAdapter adapter) {
		// Unlike android-spinnerwheel, which registers a data-set observer on the adapter and
		// redraws when the adapter's data changes, this stub reads the adapter only here, so
		// changed items show only after setViewAdapter is called again.
		viewAdapter = adapter;
		int count = getItemsCount();
		if (currentItem >= count) {
			currentItem = count > 0 ? count - 1 : 0;
		}
		stopScrolling();
		scrollOffset = 0;
		itemsLayout.removeAllViews();
		recycled.clear();
		itemHeight = 0;
		rebuildItems();
		requestLayout();
		invalidate();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Makes index the current item (wrapped when cyclic, else kept in range) and reports a change. */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else {
			// This stub clamps an out-of-range index to the first or last item on a wheel that is
			// not cyclic. The library instead ignores such an index and leaves the current item
			// unchanged.
			index = Math.max(0, Math.min(count - 1, index));
		}
		stopScrolling();
		scrollOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			rebuildItems();
			notifyChanging(old, index);
		}
		positionItems();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		rebuildItems();
		positionItems();
		invalidate();
	}

	/** Number of rows shown (the current item in the middle). */
	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		rebuildItems();
		requestLayout();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		if (listener != null) {
			changingListeners.add(listener);
		}
	}

	protected void notifyChanging(int oldValue, int newValue) {
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			l.onChanged(this, oldValue, newValue);
		}
	}

	private int getItemsCount() {
		return viewAdapter != null ? viewAdapter.getItemsCount() : 0;
	}

	private int getItemHeight() {
		if (itemHeight > 0) {
			return itemHeight;
		}
		return (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
	}

	// ----------------------------------------------------------------- items

	/** Fills itemsLayout with the items around the current one, reusing the views it held. */
	private void rebuildItems() {
		for (int i = itemsLayout.getChildCount() - 1; i >= 0; i--) {
			recycled.add(itemsLayout.getChildAt(i));
		}
		itemsLayout.removeAllViews();
		int count = getItemsCount();
		if (count == 0) {
			firstShownIndex = currentItem;
			return;
		}
		int half = visibleItems / 2 + 1;
		int first = currentItem - half;
		int last = currentItem + half;
		if (!cyclic) {
			first = Math.max(0, first);
			last = Math.min(count - 1, last);
		}
		firstShownIndex = first;
		for (int i = first; i <= last; i++) {
			int index = ((i % count) + count) % count;
			View convert = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
			View view = viewAdapter.getItem(index, convert, itemsLayout);
			if (view == null) {
				view = new View(getContext());
				view.setMinimumHeight(getItemHeight());
			}
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			itemsLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	/** Places itemsLayout so the current item is in the middle, shifted by scrollOffset. */
	private void positionItems() {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		if (width <= 0) {
			return;
		}
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		if (itemsLayout.getChildCount() > 0 && itemsLayout.getChildAt(0).getMeasuredHeight() > 0) {
			itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
		}
		int h = getItemHeight();
		int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
		int top = centerY - h / 2 - (currentItem - firstShownIndex) * h - scrollOffset;
		itemsLayout.layout(getPaddingLeft(), top, getPaddingLeft() + width, top + itemsLayout.getMeasuredHeight());
		// rows fade out away from the middle
		float range = Math.max(1, (visibleItems / 2f + 0.5f) * h);
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			View child = itemsLayout.getChildAt(i);
			float childCenter = top + child.getTop() + child.getHeight() / 2f;
			float distance = Math.abs(childCenter - centerY);
			child.setAlpha(Math.max(0.15f, 1f - 0.7f * Math.min(1f, distance / range)));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int hPad = getPaddingLeft() + getPaddingRight();
		int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(Math.max(0, widthSize - hPad), widthMode == MeasureSpec.EXACTLY
						? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
		itemsLayout.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		if (itemsLayout.getChildCount() > 0 && itemsLayout.getChildAt(0).getMeasuredHeight() > 0) {
			itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
		}
		int desiredHeight = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		int desiredWidth = itemsLayout.getMeasuredWidth() + hPad;
		desiredWidth = Math.max(desiredWidth, getSuggestedMinimumWidth());
		setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		positionItems();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (selectionDivider != null && getItemsCount() > 0) {
			int h = getItemHeight();
			int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
			int top = centerY - h / 2;
			int bottom = centerY + h / 2;
			selectionDivider.setBounds(getPaddingLeft(), top - selectionDividerHeight, getWidth() - getPaddingRight(), top);
			selectionDivider.draw(canvas);
			selectionDivider.setBounds(getPaddingLeft(), bottom, getWidth() - getPaddingRight(), bottom + selectionDividerHeight);
			selectionDivider.draw(canvas);
		}
	}

	// ----------------------------------------------------------------- scrolling

	/** Moves the items by dy px (positive: towards later items). */
	private void doScroll(int dy) {
		int count = getItemsCount();
		if (count == 0) {
			scrollOffset = 0;
			return;
		}
		int h = getItemHeight();
		scrollOffset += dy;
		int step = 0;
		while (scrollOffset > h / 2) {
			scrollOffset -= h;
			step++;
		}
		while (scrollOffset < -h / 2) {
			scrollOffset += h;
			step--;
		}
		int newItem = currentItem + step;
		boolean clamped = false;
		if (cyclic) {
			newItem = ((newItem % count) + count) % count;
		} else if (newItem < 0) {
			// at most half an item past the first one
			newItem = 0;
			scrollOffset = -h / 2;
			clamped = true;
		} else if (newItem > count - 1) {
			newItem = count - 1;
			scrollOffset = h / 2;
			clamped = true;
		}
		if (clamped && !justifying && !scroller.isFinished()) {
			scroller.forceFinished(true);
		}
		if (newItem != currentItem) {
			int old = currentItem;
			currentItem = newItem;
			rebuildItems();
			notifyChanging(old, newItem);
		}
		positionItems();
		invalidate();
	}

	private void stopScrolling() {
		scroller.forceFinished(true);
		justifying = false;
	}

	/** Scrolls back to the nearest whole item. */
	private void justify() {
		if (scrollOffset == 0) {
			justifying = false;
			return;
		}
		justifying = true;
		lastScrollerY = 0;
		scroller.startScroll(0, 0, 0, -scrollOffset, SNAP_DURATION);
		postInvalidateOnAnimation();
	}

	private void fling(int velocityY) {
		justifying = false;
		lastScrollerY = 0;
		scroller.fling(0, 0, 0, velocityY, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
		postInvalidateOnAnimation();
	}

	private void scrollItems(int rows) {
		justifying = true;
		lastScrollerY = 0;
		scroller.startScroll(0, 0, 0, rows * getItemHeight() - scrollOffset, TAP_SCROLL_DURATION);
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollerY;
			lastScrollerY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (scroller.isFinished()) {
				onScrollFinished();
			} else {
				postInvalidateOnAnimation();
			}
		}
	}

	private void onScrollFinished() {
		if (justifying) {
			justifying = false;
			if (scrollOffset != 0) {
				scrollOffset = 0;
				positionItems();
				invalidate();
			}
		} else {
			justify();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stopScrolling();
			downY = lastTouchY = event.getY();
			dragging = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE: {
			float y = event.getY();
			if (!dragging && Math.abs(y - downY) > touchSlop) {
				dragging = true;
				lastTouchY = y;
			}
			if (dragging) {
				int dy = Math.round(lastTouchY - y);
				if (dy != 0) {
					lastTouchY = y;
					doScroll(dy);
				}
			}
			return true;
		}
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				float vy = velocityTracker.getYVelocity();
				if (Math.abs(vy) > minFlingVelocity) {
					fling((int) -vy);
				} else {
					justify();
				}
			} else {
				// In this stub, a tap away from the middle row scrolls the wheel by the tapped
				// number of rows. For example, an item height of 40 and a tap 90 px below the
				// centre give rows = round(2.25) = 2. The library instead leaves the wheel where
				// it is and only reports the tapped item to its clicking listeners.
				int centerY = getHeight() / 2;
				int rows = Math.round((event.getY() - centerY) / (float) getItemHeight());
				if (rows != 0) {
					scrollItems(rows);
				} else {
					justify();
				}
				performClick();
			}
			recycleVelocityTracker();
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			justify();
			recycleVelocityTracker();
			return true;
		default:
			return true;
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
}
