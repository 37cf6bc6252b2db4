// Small replacement of Android-PullToRefresh's PullToRefreshGridView: PullToRefreshBase around a GridView.
// android:numColumns and the other grid attributes of the XML element apply to the grid.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		return attrs != null ? new GridView(context, attrs) : new GridView(context);
	}
}
