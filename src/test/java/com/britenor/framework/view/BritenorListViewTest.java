/*
 * Drives BritenorListView and ZoomListView with synthetic touch events under Robolectric, with no
 * window unless a test attaches one. The tap, pull and laidOut helpers build the input and a
 * measured list, and each test checks the result through the refresh listener, the child count or
 * the header's padding. A plain tap must not start a refresh, recycle must leave both lists with
 * no children, and ending a refresh before its header animation finishes must leave the header
 * where it was.
 */
package com.britenor.framework.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.britenor.xxz.activity.numberstar.view.ZoomListView;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The pull-to-refresh lists: the framework's and the star page's zooming one. */
@RunWith(RobolectricTestRunner.class)
public class BritenorListViewTest {

	/**
	 * Down and up at the same point 50 ms apart with no move in between, so the list sees no pull
	 * distance at all.
	 */
	private static void tap(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
	}

	/** A finger pulls the list down from its top by the given distances and lets go. */
	private static void pull(ListView list, int... ys) {
		// The y values are offsets from the down point at y 20, so pull(list, 30, 600) moves to 50
		// and then to 620 and releases at 620.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		for (int y : ys) {
			// t += 30 moves t forward in place, so each move's event time is 30 ms after the one
			// before.
			list.onTouchEvent(MotionEvent.obtain(t, t += 30, MotionEvent.ACTION_MOVE, 20, 20 + y, 0));
		}
		// The release repeats the last offset, so ys must hold at least one value or the index is
		// out of range.
		list.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 20, 20 + ys[ys.length - 1], 0));
	}

	/**
	 * Exact 480 by 800 measure specs and a layout pass give the list real child views without
	 * attaching it to a window.
	 */
	private static void laidOut(ListView list) {
		list.setAdapter(new ArrayAdapter<String>(list.getContext(), android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	@Test
	public void aTapAtTheTopOfEitherListStartsNoRefresh() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		AtomicInteger refreshes = new AtomicInteger();
		BritenorListView list = new BritenorListView(a);
		// Both lists count into one shared counter, so a single zero proves neither of them
		// refreshed.
		list.setOnRefreshListener(refreshes::incrementAndGet);
		ZoomListView zoom = new ZoomListView(a);
		zoom.setOnRefreshListener(refreshes::incrementAndGet);
		tap(list);
		tap(zoom);
		assertEquals(0, refreshes.get());
	}

	@Test
	public void recycleEmptiesEitherList() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		BritenorListView list = new BritenorListView(a);
		ZoomListView zoom = new ZoomListView(a);
		laidOut(list);
		laidOut(zoom);
		// Checked first so that the zero after recycle cannot come from lists that never had
		// children.
		assertTrue(list.getChildCount() > 0 && zoom.getChildCount() > 0);
		list.recycle();
		zoom.recycle();
		// Child counts are never negative, so a zero sum means both lists are empty.
		assertEquals(0, list.getChildCount() + zoom.getChildCount());
	}

	@Test
	public void aRefreshEndedWhileItsHeaderStillAnimatesLeavesTheHeaderAtRest() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		BritenorListView list = new BritenorListView(a);
		list.setOnRefreshListener(() -> { });
		laidOut(list);
		// Child 0 after layout is taken as the pull header, and every padding check below reads
		// it.
		View header = list.getChildAt(0);
		pull(list, 30, 600);
		// The refresh is cancelled straight after the release, while any animation the release
		// started may still be pending on the main looper.
		list.RefreshCancel();
		// Read before the looper runs; it must already be negative, so the header sits above the
		// list, and must stay the same after 600 ms of idling.
		int hidden = header.getPaddingTop();
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertTrue(hidden < 0);
		assertEquals(hidden, header.getPaddingTop());

		// the zooming list springs back once; completing the refresh replays no drag
		ZoomListView zoom = new ZoomListView(a);
		zoom.setOnRefreshListener(() -> { });
		// Attaching the list to the activity's window lets the view tree observer deliver the
		// pre-draw callbacks used below.
		a.setContentView(zoom);
		laidOut(zoom);
		View zoomHeader = zoom.getChildAt(0);
		pull(zoom, 40, 100);
		// Lets the spring-back from the pull finish before any padding is recorded.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		AtomicInteger stretched = new AtomicInteger();
		// Keeps the largest bottom padding seen in any frame after the spring-back, so a header
		// stretched again during RefreshComplete would leave a positive value.
		zoom.getViewTreeObserver().addOnPreDrawListener(() -> {
			stretched.accumulateAndGet(zoomHeader.getPaddingBottom(), Math::max);
			return true;
		});
		zoom.RefreshComplete();
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertEquals(0, zoomHeader.getPaddingBottom());
		assertEquals(0, stretched.get());
	}
}
