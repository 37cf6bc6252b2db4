/*
 * Shows idol search results, one name row per StarSearchEntity, and opens the idol's comment page
 * when a row is tapped. A null entry renders the empty layout with a no-match message instead.
 */
package com.britenor.xxz.activity.star.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.numberstar.entity.StarSearchEntity;
import com.britenor.xxz.common.util.IntentUtil;

import java.util.List;

/**
 * 爱豆搜索结果页面
 */
public class StarSearchBeanSuccess extends BaseAdapter {

	private List<StarSearchEntity> list;
	private Context context;

	public StarSearchBeanSuccess(List<StarSearchEntity> list, Context context) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// Always null; rows are read from list directly, not through getItem.
		return null;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final StarSearchEntity data = list.get(position);
		if (data != null){
			// Re-inflates when there is no view, or when the recycled one (for example the empty
			// layout) carries no ViewHolder tag.
			if(convertView==null || !(convertView.getTag() instanceof ViewHolder)){
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_search_item,null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.txt_name = (CoreTextView) convertView.findViewById(R.id.txt_name);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.txt_name.setText(data.getStarName());
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Navigation runs only when isFastDoubleClick returns true.
					if(IntentUtil.isFastDoubleClick()){
						IntentUtil intent = new IntentUtil(context);
						// starId is a String parsed to int here, so a non-numeric id throws
						// NumberFormatException inside the click handler.
						intent.goStarCommentActivity(Integer.parseInt(list.get(position).getStarId()), Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT, false);
					}
				}
			});
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_empty, null);
			convertView.setPadding(0, 100, 0, 0);
			CoreTextView empty_text = (CoreTextView) convertView.findViewById(R.id.empty_text);
			empty_text.setText("无匹配爱豆耶，是不是输入错啦~");
		}
		return convertView;
	}
	private class ViewHolder{
		private CoreTextView txt_name;
	}
}
