package com.britenor.xxz.activity.star.adapter;

import android.widget.BaseAdapter;

/**
 * Common base of the star-zone list adapters (comments, welfare, ranking, review), so StarActivity
 * can hold whichever tab's adapter is showing in one field and release it before switching tabs.
 */
public abstract class XXZStarAdapter extends BaseAdapter {

	/**
	 * 释放适配器持有的引用；调用后不应再绑定列表
	 */
	public abstract void recycle();
}
