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

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pull-to-refresh lists: the framework's and the star page's zooming one. */
@RunWith(RobolectricTestRunner.class)
public class BritenorListViewTest {

	private static void tap(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
	}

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
		assertTrue(list.getChildCount() > 0 && zoom.getChildCount() > 0);
		list.recycle();
		zoom.recycle();
		assertEquals(0, list.getChildCount() + zoom.getChildCount());
	}
}
