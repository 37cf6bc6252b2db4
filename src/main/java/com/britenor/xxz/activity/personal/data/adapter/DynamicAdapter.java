/*
 * Binds user dynamics to list rows and treats a null entry as a placeholder row that shows a
 * no-dynamics message. Recycled views are told apart by their tag: item views carry a Holder,
 * empty views carry none. Each item row shows the nick, the signature, a month—day date taken from
 * the dynamic's timestamp, the content text, and up to three images from the shared icon and
 * content caches. A fallback is set whenever a cache lookup returns false.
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
import com.britenor.xxz.entity.personal.DynamicsData;
import com.britenor.xxz.utils.system.SystemTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DynamicAdapter extends BaseAdapter {

	private List<DynamicsData> list = new ArrayList<DynamicsData>();
	private Context context;
	/**
	 * holder is shared across calls and only refers to the row currently being bound.
	 */
	private Holder holder;

	public DynamicAdapter(List<DynamicsData> list, Context context) {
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
		// A null entry in list stands for the empty state.
		DynamicsData dynamic = list.get(position);
		if(dynamic == null){
			// A view recycled from a normal row carries a Holder tag, so a fresh empty view is
			// inflated in its place.
			if (convertView == null || convertView.getTag() != null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_listview_empty_full, null);
				// The empty holder is kept only in this field, never in the view's tag, so the tag
				// stays null and marks the view as an empty row.
				viewholderempty = new ViewHolderEmpty();
				viewholderempty.activity_star_list_empty_text = (TextView) convertView.findViewById(R.id.activity_empty_text);
				viewholderempty.activity_star_list_empty_text.setText(R.string.personal_dynamic_no);
			}
			
		}else {
			// A recycled view that came from the empty row has no Holder tag, so a fresh item view
			// is inflated in its place.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.personal_activity_dynamic_item, null);
				holder = new Holder();
				holder.head = (ImageView) convertView
						.findViewById(R.id.dynamic_head);
				holder.name = (TextView) convertView
						.findViewById(R.id.dynamic_name);
				holder.title = (ImageView) convertView
						.findViewById(R.id.dynamic_title);
				holder.sign = (TextView) convertView
						.findViewById(R.id.dynamic_sign);
				holder.date = (TextView) convertView
						.findViewById(R.id.dynamic_date);
				holder.content = (TextView) convertView
						.findViewById(R.id.dynamic_content);
				holder.contentImg = (ImageView) convertView
						.findViewById(R.id.dynamic_content_img);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.name.setText(dynamic.getUserNick());
			holder.sign.setText(dynamic.getUserPresentation());
			// getDynamicTime must be a decimal string, because Long.valueOf throws
			// NumberFormatException otherwise.
			long timeStamp = Long.valueOf(dynamic.getDynamicTime()).longValue();
			Calendar mycal = SystemTime.getDate(timeStamp);
			// Calendar.MONTH counts from zero, so one is added; for example, 5 March gives month 3
			// and day 5, which are padded and shown as 03—05.
			int month = mycal.get(Calendar.MONTH) + 1;
			int day = mycal.get(Calendar.DAY_OF_MONTH);
			String data_month;
			if (month < 10) {
				data_month = "0" + month;
			} else {
				data_month = month + "";
			}
			String data_day;
			if (day < 10) {
				data_day = "0" + day;
			} else {
				data_day = day + "";
			}
			holder.date.setText(data_month + "—" + data_day);
			holder.content.setText(dynamic.getThreadContent());
			if (dynamic.getUserIcon() != null) {
				// 设置标识
				holder.head.setTag("" + dynamic.getUserIcon());
				GlobalCacheInit.CACHE_ICON
						.setOnImageCallbackListener(new CircleImageCallbackListener());
				if (!GlobalCacheInit.CACHE_ICON
						.get("" + dynamic.getUserIcon(), holder.head)) {
					// 设内置空图
					holder.head.setImageResource(R.drawable.head_null);
				}
				GlobalCacheInit.CACHE_ICON
						.get("" + dynamic.getUserIcon(), holder.head);
			}
			if (dynamic.getTitleLevelIcon() != null) {
				// 设置标识
				holder.title.setTag("" + dynamic.getTitleLevelIcon());
				// Title icons use the content cache with the plain listener, and the listener is
				// set again before each lookup because the cache object is global.
				GlobalCacheInit.CACHE_CONTENT_ICON
						.setOnImageCallbackListener(new ImageCallbackListener());
				if (!GlobalCacheInit.CACHE_CONTENT_ICON.get("" + dynamic.getTitleLevelIcon(),
						holder.title)) {
					// 设内置空图
					holder.title.setImageDrawable(null);
				}
				GlobalCacheInit.CACHE_CONTENT_ICON.get("" + dynamic.getTitleLevelIcon(), holder.title);
			}
			// Both null and the empty string mean there is no content image.
			if (dynamic.getThreadIco() != null && !"".equals(dynamic.getThreadIco())) {
				// 设置标识
				holder.contentImg.setTag("" + dynamic.getThreadIco());
				GlobalCacheInit.CACHE_CONTENT_ICON
						.setOnImageCallbackListener(new ImageCallbackListener());
				if (!GlobalCacheInit.CACHE_CONTENT_ICON.get("" +  dynamic.getThreadIco(),
						holder.contentImg)) {
					// 设内置空图
					holder.contentImg.setImageResource(R.drawable.no_img);
				}
				GlobalCacheInit.CACHE_CONTENT_ICON.get("" +  dynamic.getThreadIco(), holder.contentImg);
			} else {
				// The tag and image are cleared so a recycled view does not keep the previous
				// row's picture.
				holder.contentImg.setTag("");
				holder.contentImg.setImageDrawable(null);
			}
		}
		return convertView;
	}

	/**
	 * Nulls context, so getView must not run after this call.
	 */
	public void recycle() {
		holder = null;
		context = null;
	}

	class Holder {
		public ImageView head;
		public ImageView title;
		public TextView name;
		public TextView sign;
		public TextView date;
		public TextView content;
		public ImageView contentImg;
	}
	
	ViewHolderEmpty viewholderempty;
	class ViewHolderEmpty{
		public TextView activity_star_list_empty_text;
	}
}
