/*
 * Builds a drag out of shared state. dispatchTouchEvent records where the finger went down, and
 * the long-click listener set in init snapshots the pressed cell into dragBitmap and starts the
 * drag. onTouchEvent then follows the finger until an up or cancel event calls stopDrag, while
 * dispatchDraw paints the snapshot over the children at the finger position minus the grab offset.
 * The order changes only through the adapter's reorderItems, and this view compares items
 * afterwards to learn where the dragged item now sits.
 */
package com.britenor.xxz.activity.personal.data.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 可拖动排序的照片墙
 * A GridView whose cells can be reordered: a long press lifts the cell, which then follows the
 * finger; whenever it passes over another cell the adapter is asked to move the item there
 * ({@link DragGridBaseAdapter#reorderItems}) and to hide the item at its new place
 * ({@link DragGridBaseAdapter#setHideItem}). Releasing drops it (setHideItem(-1)). Adapters that do
 * not implement DragGridBaseAdapter get a plain grid. Like the other personal grids it shows every
 * row when its height is not fixed by the layout, so it can sit inside a ScrollView.
 */
public class DragGridView extends GridView {

	/**
	 * Null when the adapter cannot reorder; the long-click listener then returns false and the
	 * grid behaves as usual.
	 */
	private DragGridBaseAdapter dragAdapter;

	private boolean isDrag = false;
	/**
	 * Current index of the dragged item, updated only once the adapter has really moved it.
	 */
	private int dragPosition = AdapterView.INVALID_POSITION;
	private Bitmap dragBitmap;
	private int downX, downY;// 抬起时手指在格子内的位置
	/**
	 * Last finger position in grid coordinates. It is set on every down event and, during a drag,
	 * on every move.
	 */
	private int moveX, moveY;
	private final Paint dragPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public DragGridView(Context context) {
		super(context);
		init();
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		dragPaint.setAlpha(200);
		super.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (dragAdapter == null || view == null) {
					return false;
				}
				// Returning true consumes the long click, so no item click follows when the finger
				// lifts.
				return startDrag(view, position);
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// A new adapter replaces the drag target, and an adapter without the drag interface clears
		// it.
		dragAdapter = adapter instanceof DragGridBaseAdapter ? (DragGridBaseAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// A height the layout does not fix is measured against the largest AT_MOST size, so
			// every row is laid out.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The last touch point is kept so a long press knows where the finger is inside the cell.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// A long press fires without a move, so this down point is where the finger is when
			// startDrag runs.
			moveX = (int) ev.getX();
			moveY = (int) ev.getY();
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean startDrag(View view, int position) {
		int w = view.getWidth();
		int h = view.getHeight();
		// A cell that is not yet laid out cannot be snapshotted, so the long click is not
		// consumed.
		if (w <= 0 || h <= 0) {
			return false;
		}
		try {
			dragBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			// When there is too little memory for the snapshot, the grid simply stays undragged.
			return false;
		}
		view.draw(new Canvas(dragBitmap));
		// This is the grab offset inside the cell. A finger at (150, 90) over a cell whose
		// left/top is (120, 60) gives (30, 30), so the snapshot stays under the same spot of the
		// finger.
		downX = moveX - view.getLeft();
		downY = moveY - view.getTop();
		dragPosition = position;
		isDrag = true;
		if (getParent() != null) {
			// This keeps an enclosing ScrollView from taking the finger's moves as a scroll while
			// the drag lasts.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// The real cell turns invisible, so only the floating snapshot is seen.
		dragAdapter.setHideItem(position);
		invalidate();
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isDrag) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			moveX = (int) ev.getX();
			moveY = (int) ev.getY();
			int to = pointToPosition(moveX, moveY);
			if (to != AdapterView.INVALID_POSITION && to != dragPosition) {
				// The adapter may refuse a move (for example onto an add cell); the lifted item
				// only changes place when it really arrived at the new position.
				Object dragged = getAdapter().getItem(dragPosition);
				dragAdapter.reorderItems(dragPosition, to);
				// This is an identity check. After a refused move a different item still sits at
				// "to", so dragPosition stays where it was.
				if (getAdapter().getItem(to) == dragged) {
					dragAdapter.setHideItem(to);
					dragPosition = to;
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		default:
			break;
		}
		// Every event is consumed during a drag, so the grid itself neither scrolls nor clicks.
		return true;
	}

	private void stopDrag() {
		isDrag = false;
		dragPosition = AdapterView.INVALID_POSITION;
		if (dragAdapter != null) {
			// Passing -1 makes the adapter show every cell again.
			dragAdapter.setHideItem(-1);
		}
		if (dragBitmap != null) {
			// The snapshot is freed at once; dispatchDraw checks for null before drawing it.
			dragBitmap.recycle();
			dragBitmap = null;
		}
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first, so the snapshot lies above them.
		super.dispatchDraw(canvas);
		// 被拖动的格子画在最上层，跟随手指
		if (isDrag && dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, moveX - downX, moveY - downY, dragPaint);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (isDrag) {
			// Ends a drag that is still open when the view leaves the window. This frees the
			// bitmap and restores the parent's touch interception.
			stopDrag();
		}
		super.onDetachedFromWindow();
	}
}
