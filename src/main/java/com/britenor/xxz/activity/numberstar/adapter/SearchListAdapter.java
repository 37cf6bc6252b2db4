package com.britenor.xxz.activity.numberstar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.numberstar.entity.StarSearchEntity;

import java.util.List;

/**
 * 号星页搜索结果列表：每行显示一个明星名称。行点击由列表自己的 OnItemClickListener 处理。
 */
public class SearchListAdapter extends BaseAdapter {

	private List<StarSearchEntity> list;
	private Context context;

	public SearchListAdapter(List<StarSearchEntity> list, Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_search_item, null);
			viewHolder = new ViewHolder();
			viewHolder.txt_name = (CoreTextView) convertView.findViewById(R.id.txt_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		StarSearchEntity data = list.get(position);
		viewHolder.txt_name.setText(data == null ? "" : data.getStarName());
		return convertView;
	}

	private class ViewHolder {
		private CoreTextView txt_name;
	}
}
