/*
 * Lists saved search keywords from a List of SearchKeyEntity, one row per entry, and lets the user
 * open or discard each one. Tapping a keyword passes its text to the onItemsClickListener
 * registered through setOnItemsClickListener. Tapping the row's button removes the entry from this
 * list and from CacheDataSetSearch by id, then refreshes the list. A null entry renders the empty
 * layout instead of a keyword row.
 */
package com.britenor.xxz.activity.star.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.britenor.framework.core.view.CoreImageView;
import com.britenor.framework.core.view.CoreTextView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.star.entity.SearchKeyEntity;
import com.britenor.xxz.common.cache.CacheDataSetSearch;

import java.util.List;

/**
 * 搜索页面默认主页
 */
public class StarSearchBeanDefault extends BaseAdapter {
	
	/**
	 * Same List object the caller passed, so removals made here are seen by the caller as well.
	 */
	private List<SearchKeyEntity> list;
	private Context context;
	private onItemsClickListener listener;

	public StarSearchBeanDefault(List<SearchKeyEntity> list, Context context) {
		this.list = list;
		this.context = context;
		
	}

	public interface onItemsClickListener {
		/**
		 * 
		 * @param p
		 *            被点击的视图
		 * @param statusStr
		 *            被点击的搜索关键字
		 */
		public void click(View p, String statusStr);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final SearchKeyEntity data = list.get(position);
		
		if (data != null) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_star_search_key, null);
				holder.key_name = (CoreTextView) convertView.findViewById(R.id.key_name);
				holder.key_button = (CoreImageView) convertView.findViewById(R.id.key_button);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
				// A recycled view without a holder tag, such as the empty-layout row, is discarded
				// and a keyword row is inflated in its place.
				if(holder == null){
					holder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.item_star_search_key, null);
					holder.key_name = (CoreTextView) convertView.findViewById(R.id.key_name);
					holder.key_button = (CoreImageView) convertView.findViewById(R.id.key_button);
					convertView.setTag(holder);
				}
			}
			holder.key_name.setText(data.getContent());
			
			holder.key_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the position captured when this row was bound; notifyDataSetChanged
					// below rebinds every row, so the remaining buttons capture their new
					// positions. Removing entry 1 of 3 shifts the old entry 2 to position 1.
					list.remove(position);
					CacheDataSetSearch.sharedInstance(context).cleanContent(data.getId());
					notifyDataSetChanged();
				}
			});
			
			holder.key_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a registered listener, a keyword tap does nothing.
					if (listener != null) {
						listener.click(v, data.getContent());
					}
				}
			});
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_empty, null);
			// Top padding of 100 pixels pushes the empty layout down from the top of the list.
			convertView.setPadding(0, 100, 0, 0);
		}
		return convertView;
	}

	public class ViewHolder {
		public CoreTextView key_name;
		public CoreImageView key_button;
	}

	public void setOnItemsClickListener(onItemsClickListener listener) {
		this.listener = listener;
	}
}
