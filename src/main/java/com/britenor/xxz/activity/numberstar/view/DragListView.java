/*
 * Adds long-press drag reordering on top of ListView. The long-press listener snapshots the
 * pressed row into a bitmap and hides the row; while dragBitmap is set, onTouchEvent takes every
 * event, dispatchDraw paints the bitmap under the finger, and the list scrolls near its edges. On
 * up or cancel, stopDrag restores the row and resets ListView's touch state, and on up it asks the
 * DragAdapter to move the item from its old data index to the one under the finger.
 */
package com.britenor.xxz.activity.numberstar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可拖动排序的列表：长按一行后上下拖动，松手时把该行移到手指所在的位置。
 * 移动由适配器完成，适配器需要实现 {@link DragAdapter}；其他适配器只当普通列表使用。
 */
public class DragListView extends ListView {

	/**
	 * 支持拖动排序的适配器
	 */
	public interface DragAdapter {
		/**
		 * 把 from 位置的数据移到 to 位置（都是数据下标）
		 */
		void move(int from, int to);
	}

	/**
	 * Non-null exactly while a drag is running; onTouchEvent and dispatchDraw use it as the drag
	 * flag.
	 */
	private Bitmap dragBitmap;
	private View dragView;
	/**
	 * List position including header views; turned into a data index only at drop.
	 */
	private int dragPosition = INVALID_POSITION;
	/** 手指在被拖动行内的纵向偏移 */
	private int dragOffsetY;
	private int dragY;
	private final Paint dragPaint = new Paint();
	private int scrollBound;

	public DragListView(Context context) {
		super(context);
		init(context);
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DragListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Alpha 0xCC is 204 of 255, so the floating row is drawn about 80% opaque.
		dragPaint.setAlpha(0xCC);
		// A 48 dp edge band: at density 2 it is 96 px, and each move inside it scrolls by 96 / 4 =
		// 24 px.
		scrollBound = (int) (48 * context.getResources().getDisplayMetrics().density);
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return startDrag(view, position);
			}
		});
	}

	/** 最近一次按下的纵坐标，长按开始拖动时用来算偏移 */
	private int lastDownY;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Recorded because the long-press callback carries no touch coordinates; startDrag
			// needs this y to place the snapshot.
			lastDownY = (int) ev.getY();
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean startDrag(View view, int position) {
		ListAdapter adapter = getAdapter();
		int dataPosition = position - getHeaderViewsCount();
		// Header and footer rows give data positions outside 0..count-1 and are refused, as are
		// rows with no size yet, which could not be drawn into a bitmap.
		if (!(unwrap(adapter) instanceof DragAdapter) || view == null || dataPosition < 0
				|| dataPosition >= unwrap(adapter).getCount() || view.getWidth() <= 0 || view.getHeight() <= 0) {
			return false;
		}
		dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(dragBitmap));
		dragView = view;
		dragView.setVisibility(View.INVISIBLE);
		dragPosition = position;
		// Example: row top 100 and finger at 130 give offset 30; when the finger later reaches 250
		// the bitmap top is drawn at 220, so the row stays under the same point of the finger.
		dragOffsetY = lastDownY - view.getTop();
		dragY = lastDownY;
		invalidate();
		return true;
	}

	private static ListAdapter unwrap(ListAdapter adapter) {
		if (adapter instanceof android.widget.HeaderViewListAdapter) {
			return ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragBitmap == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			dragY = (int) ev.getY();
			// 靠近上下边缘时滚动列表
			if (dragY < scrollBound) {
				smoothScrollBy(-scrollBound / 4, 0);
			} else if (dragY > getHeight() - scrollBound) {
				smoothScrollBy(scrollBound / 4, 0);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			stopDrag((int) ev.getX(), (int) ev.getY(), true);
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag((int) ev.getX(), (int) ev.getY(), false);
			break;
		default:
			break;
		}
		// Every event is consumed during a drag so ListView neither scrolls by itself nor fires
		// item clicks.
		return true;
	}

	private void stopDrag(int x, int y, boolean drop) {
		int from = dragPosition;
		if (dragView != null) {
			dragView.setVisibility(View.VISIBLE);
		}
		if (dragBitmap != null) {
			dragBitmap.recycle();
		}
		dragBitmap = null;
		dragView = null;
		dragPosition = INVALID_POSITION;

		// Let the list reset its own touch state, which was left at the long press.
		MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, x, y, 0);
		super.onTouchEvent(cancel);
		cancel.recycle();

		if (drop) {
			ListAdapter adapter = unwrap(getAdapter());
			int to = pointToPosition(getWidth() / 2, y);
			if (to == INVALID_POSITION) {
				// When no row is under the finger, a y above the top picks the first visible row
				// and any other miss picks the last visible row.
				to = y < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
			}
			int fromData = from - getHeaderViewsCount();
			// Clamped into the data range, so a drop on a footer or past the end moves the item to
			// the last index; with an empty adapter the result is 0.
			int toData = Math.max(0, Math.min(adapter.getCount() - 1, to - getHeaderViewsCount()));
			if (adapter instanceof DragAdapter && fromData >= 0 && fromData != toData) {
				((DragAdapter) adapter).move(fromData, toData);
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			// Drawn after the children so the snapshot floats above them, at x 0 with its top at
			// dragY minus the grab offset.
			canvas.drawBitmap(dragBitmap, 0, dragY - dragOffsetY, dragPaint);
		}
	}
}
