/*
 * A ViewPager subclass whose two constructors only call the matching superclass ones.
 */
package com.britenor.framework.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class BritenorViewPager extends ViewPager {
	public BritenorViewPager(Context context) {
		super(context);
	}

	public BritenorViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
