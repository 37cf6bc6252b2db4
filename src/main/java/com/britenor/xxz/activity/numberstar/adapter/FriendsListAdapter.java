/*
 * Shows any list as rows of one CoreTextView named txt_name, using each item's toString by
 * default. Subclasses pass their own row layout through the protected constructor and override
 * text to choose what a row shows; SearchListAdapter does both.
 */
package com.britenor.xxz.activity.numberstar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.xxz.R;

import java.util.List;

/**
 * "@好友" 列表。列表可以为空（null），此时不显示任何行；每行显示条目的文字。
 */
public class FriendsListAdapter extends BaseAdapter {

	private List<?> list;
	private Context context;
	private int layout;

	public FriendsListAdapter(List<?> list, Context context) {
		this(list, context, R.layout.adapter_friends);
	}

	/**
	 * 同样一行一个名称的列表，换用另一个行布局（布局里要有 txt_name）
	 */
	protected FriendsListAdapter(List<?> list, Context context, int layout) {
		this.list = list;
		this.context = context;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// The layout id comes from the constructor, so every row layout used here must contain
			// txt_name, or the holder gets a null view.
			convertView = LayoutInflater.from(context).inflate(layout, null);
			viewHolder = new ViewHolder();
			viewHolder.txt_name = (CoreTextView) convertView.findViewById(R.id.txt_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Object item = list.get(position);
		// A null item shows an empty row, so text is only ever called with non-null items and
		// overrides need no null check.
		viewHolder.txt_name.setText(item == null ? "" : text(item));
		return convertView;
	}

	/**
	 * 行上显示的文字
	 */
	protected String text(Object item) {
		return item.toString();
	}

	private class ViewHolder {
		private CoreTextView txt_name;
	}
}
