/*
 * Helpers that act on the star tab's lists in `HomeActivity` as a finger would. `listOf` finds a
 * page's list through the star fragment's child fragments, and `rows` counts data rows without
 * headers or footers. The gesture methods first bring the right rows on screen with `setSelection`
 * or `scrollListBy`, then send raw MotionEvents built by `touch`. Every wait inside idles
 * Robolectric's main looper in 100 ms steps with a fixed try limit. A list that never reaches its
 * target therefore returns without an error, and the caller's own check must catch it.
 */
package com.britenor.xxz.activity.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.britenor.framework.view.BritenorListView;
import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.activity.home.HomeActivity;
import com.britenor.xxz.activity.home.HomeTestHost;
import com.britenor.xxz.activity.numberstar.StarInfoActivity;
import com.britenor.xxz.activity.web.WebViewActivity;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Acting on the star tab's lists as a finger would. */
public final class StarLists {

	/**
	 * Static helpers only; no instances are made.
	 */
	private StarLists() {
	}

	/** The list view of one page of the star tab. */
	public static BritenorListView listOf(HomeActivity home, Class<? extends Fragment> page) {
		// Returns the list of the first child fragment that is an instance of the page class. That
		// fragment's view must already exist, and a missing page fails the test with an
		// `AssertionError`.
		for (Fragment f : home.getStarFragment().getChildFragmentManager().getFragments()) {
			if (page.isInstance(f)) {
				return (BritenorListView) f.getView().findViewById(R.id.listView);
			}
		}
		throw new AssertionError("no page " + page);
	}

	/** The rows the list's own adapter holds (headers and footer left out). */
	public static int rows(BritenorListView list) {
		// When headers or a footer are added, `ListView` wraps the adapter in a
		// `HeaderViewListAdapter`. Unwrapping it counts only data rows, and a missing adapter
		// counts as 0.
		ListAdapter a = list.getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		return a == null ? 0 : a.getCount();
	}

	public static boolean loading(BritenorListView list) {
		// Takes the last attached child as the footer and reports true when its top padding is 0.
		View footer = list.getChildAt(list.getChildCount() - 1);
		return footer != null && footer.getPaddingTop() == 0;
	}

	/** A finger drags the list down from its top and lets go. */
	public static void pullDown(BritenorListView list) {
		scrollTo(list, list.getHeaderViewsCount());
		// Scrolls up by one list height at a time, with 100 ms of looper time after each step, for
		// at most 40 steps. It stops once position 0 is the first visible row and its top is not
		// cut off.
		for (int i = 0; i < 40 && (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0); i++) {
			list.scrollListBy(-list.getHeight());
			org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
		long t = SystemClock.uptimeMillis();
		// A drag from y 40 down to y 460 in 30 ms steps: down at t, moves from t+30 to t+150, and
		// up at t+180, 420 pixels in all.
		float[] ys = { 40, 60, 100, 200, 300, 460 };
		touch(list, t, MotionEvent.ACTION_DOWN, ys[0]);
		for (int i = 1; i < ys.length; i++) {
			touch(list, t + 30 * i, MotionEvent.ACTION_MOVE, ys[i]);
		}
		touch(list, t + 30 * ys.length, MotionEvent.ACTION_UP, ys[ys.length - 1]);
	}

	/** A finger, with the list scrolled to its end (the footer showing), pushes up and lets go. */
	public static void pullUpAtEnd(BritenorListView list) {
		// Brings the last data row into view, then keeps scrolling until the footer at the last
		// position is visible too.
		scrollTo(list, list.getCount() - 1 - list.getFooterViewsCount());
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight());
			org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
		long t = SystemClock.uptimeMillis();
		// An upward drag of 100 pixels over 100 ms, from y 300 to y 200, released where it
		// stopped.
		touch(list, t, MotionEvent.ACTION_DOWN, 300);
		touch(list, t + 50, MotionEvent.ACTION_MOVE, 200);
		touch(list, t + 100, MotionEvent.ACTION_UP, 200);
	}

	/** A finger swipes the list on, row by row, to its last row. */
	public static void scrollThrough(BritenorListView list) {
		// The count includes headers and footer. With 1 header, 10 rows and 1 footer, the count is
		// 12 and the last data row is at position 10.
		int last = list.getCount() - 1 - list.getFooterViewsCount();
		// Steps one position at a time from the row after the first visible one, so the list
		// passes through every row instead of jumping to the end.
		for (int p = list.getFirstVisiblePosition() + 1; p <= last; p++) {
			scrollTo(list, p);
		}
	}

	private static void touch(View v, long time, int action, float y) {
		// The event sits at x 100 with no meta state, and the down time equals the event time. It
		// is recycled right after dispatch, so it must not be kept.
		MotionEvent e = MotionEvent.obtain(time, time, action, 100, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	public static ViewPager findPager(ViewGroup g) {
		// Searches depth-first over the children in order and returns the first `ViewPager` found.
		// The group passed in is not itself checked, and null means no pager exists below it.
		for (int i = 0; i < g.getChildCount(); i++) {
			View c = g.getChildAt(i);
			if (c instanceof ViewPager) {
				return (ViewPager) c;
			}
			if (c instanceof ViewGroup) {
				ViewPager p = findPager((ViewGroup) c);
				if (p != null) {
					return p;
				}
			}
		}
		return null;
	}

	/** Scrolls the list until the row at the position is on screen. */
	public static void scrollTo(BritenorListView list, int position) {
		// Makes at most 20 tries of `setSelection` with 100 ms of looper time each. A position
		// already between the first and last visible rows needs no try at all.
		for (int i = 0; i < 20 && (list.getLastVisiblePosition() < position || list.getFirstVisiblePosition() > position); i++) {
			list.setSelection(position);
			org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
	}
}
