/*
 * Polling and lookup helpers for the notice tests. until pumps the Robolectric main looper until a
 * condition holds or time runs out. shows and rowWith read on-screen text through Screens.texts.
 */
package com.britenor.xxz.activity.notice;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.britenor.xxz.Screens;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Test helpers: wait for what the screen shows, find the visible list row that shows a text. */
public final class NoticeTestViews {

	private NoticeTestViews() {
	}

	/** Runs the main looper until the condition holds (at most the given seconds); true if it did. */
	public static boolean until(long seconds, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + seconds * 1000;
		// A condition that already holds returns true at once, without idling.
		while (!condition.getAsBoolean()) {
			// The deadline is checked before each pump, so false comes back only after the full
			// time has passed.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		return true;
	}

	/** True when the activity's window shows the text. */
	public static boolean shows(Activity a, String text) {
		return Screens.texts(a.getWindow().getDecorView()).contains(text);
	}

	/**
	 * Depth-first search that skips any view not VISIBLE and its subtree. It returns the first
	 * view whose parent is an AbsListView and whose texts include the text, or null if none does.
	 */
	public static View rowWith(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v.getParent() instanceof AbsListView && Screens.texts(v).contains(text)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = rowWith(((ViewGroup) v).getChildAt(i), text);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}
}
