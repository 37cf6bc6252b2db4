package com.britenor.xxz.activity.notice;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.britenor.xxz.Screens;

/** Test helper: finds the visible list row (or a view inside it) that shows a text. */
public final class NoticeTestViews {

	private NoticeTestViews() {
	}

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
