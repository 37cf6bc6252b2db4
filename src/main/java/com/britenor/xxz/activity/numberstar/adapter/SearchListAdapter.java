/*
 * Reuses FriendsListAdapter's row handling with the search row layout and shows each
 * StarSearchEntity's star name.
 */
package com.britenor.xxz.activity.numberstar.adapter;

import android.content.Context;

import com.britenor.xxz.R;
import com.britenor.xxz.activity.numberstar.entity.StarSearchEntity;

import java.util.List;

/**
 * 号星页搜索结果列表：每行显示一个明星名称。行点击由列表自己的 OnItemClickListener 处理。
 */
public class SearchListAdapter extends FriendsListAdapter {

	public SearchListAdapter(List<StarSearchEntity> list, Context context) {
		super(list, context, R.layout.adapter_search_item);
	}

	@Override
	protected String text(Object item) {
		// The cast holds because the constructor accepts only lists of StarSearchEntity.
		return ((StarSearchEntity) item).getStarName();
	}
}
