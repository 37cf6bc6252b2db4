/*
 * Lets a grid show all of its rows when a parent such as a ScrollView leaves its height open. It
 * measures with the largest AT_MOST height instead of the given spec, so the grid then does not
 * scroll on its own.
 */
package com.britenor.xxz.activity.personal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 个人中心用的GridView：放在 ScrollView 等不限高度的容器里时展开全部内容，不再自己滚动。
 * An exact height given by the layout is kept as it is.
 */
public class PersonalGridView extends GridView {

	public PersonalGridView(Context context) {
		super(context);
	}

	public PersonalGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PersonalGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only a wrap_content or unspecified height is expanded; Integer.MAX_VALUE >> 2 is the
		// largest size a MeasureSpec can carry, so every row is measured.
		if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.EXACTLY) {
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		}
		// The grid sizes to the sum of its rows, because the AT_MOST bound is never reached.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
