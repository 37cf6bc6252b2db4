/*
 * Binds Honor items to grid cells, each showing a name, a circle-styled honor image from the icon
 * cache and a title image from the content cache. Cells are reused through a Holder kept in each
 * view's tag. The current item and holder are held in fields that each getView call overwrites.
 */
package com.britenor.xxz.activity.personal.data.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britenor.xxz.GlobalCacheInit;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.common.listener.CircleImageCallbackListener;
import com.britenor.xxz.activity.common.listener.ImageCallbackListener;
import com.britenor.xxz.entity.personal.Honor;

import java.util.ArrayList;
import java.util.List;

public class HonorAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this with the caller's list, so the Activity's clear and refill
	 * show up here after notifyDataSetChanged.
	 */
	private List<Honor> list = new ArrayList<Honor>();
	private Context context;
	private Honor honor;
	private Holder holder;

	public HonorAdapter(List<Honor> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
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
		honor = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.personal_activity_honors_item, null);
			holder = new Holder();
			holder.honor = (ImageView) convertView
					.findViewById(R.id.honors_honor);
			holder.name = (TextView) convertView.findViewById(R.id.honors_name);
			holder.title = (ImageView) convertView
					.findViewById(R.id.honors_title);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.name.setText(honor.getName());
		if (honor.getHonor() != null) {
			holder.honor.setTag("" + honor.getHonor());
			GlobalCacheInit.CACHE_ICON
					.setOnImageCallbackListener(new CircleImageCallbackListener());
			if (!GlobalCacheInit.CACHE_ICON.get("" + honor.getHonor(),
					holder.honor)) {
				// While the honor image is not available from the cache, the built-in empty app
				// image is shown.
				holder.honor.setImageResource(R.drawable.appnew_null);
			}
			GlobalCacheInit.CACHE_ICON.get("" + honor.getHonor(), holder.honor);
		}
		if (honor.getTitle() != null) {
			// 设置标识
			holder.title.setTag("" + honor.getTitle());
			GlobalCacheInit.CACHE_CONTENT_ICON
					.setOnImageCallbackListener(new ImageCallbackListener());
			if (!GlobalCacheInit.CACHE_CONTENT_ICON.get("" + honor.getTitle(),
					holder.title)) {
				// 设内置空图
				holder.title.setImageBitmap(null);
			}
			GlobalCacheInit.CACHE_CONTENT_ICON.get("" + honor.getTitle(),
					holder.title);
		}
		holder.name.setText(honor.getName());
		return convertView;
	}

	/**
	 * Nulls context, so getView must not be called after this.
	 */
	public void recycle() {
		holder = null;
		honor = null;
		context = null;
	}

	class Holder {
		public ImageView honor;
		public TextView name;
		public ImageView title;
	}
}
