/*
 * A ScrollView subclass that adds nothing; each constructor passes its arguments straight to
 * ScrollView.
 */
package com.britenor.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class BritenorStarView extends ScrollView {
	public BritenorStarView(Context context) {
		super(context);
	}

	public BritenorStarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BritenorStarView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
