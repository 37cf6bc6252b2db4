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

	public FriendsListAdapter(List<?> list, Context context) {
		this.list = list;
		this.context = context;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_friends, null);
			viewHolder = new ViewHolder();
			viewHolder.txt_name = (CoreTextView) convertView.findViewById(R.id.txt_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Object item = list.get(position);
		viewHolder.txt_name.setText(item == null ? "" : item.toString());
		return convertView;
	}

	private class ViewHolder {
		private CoreTextView txt_name;
	}
}
