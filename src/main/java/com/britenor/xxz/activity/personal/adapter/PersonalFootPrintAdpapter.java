/*
 * Shows FootPrintEntity records, each row with an image, title, star name, status text and
 * attendance date, and opens the record's target page when a row is tapped. getView reuses a
 * tagged row or inflates a new one, binds the fields and installs a new click listener each time.
 * A null list element renders a white empty-state row instead.
 */
package com.britenor.xxz.activity.personal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.britenor.framework.core.view.CoreImageView;
import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.utils.img.ImageManager;
import com.britenor.framework.utils.tools.DateTools;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.personal.entity.usercenter.FootPrintEntity;
import com.britenor.xxz.common.util.IntentUtil;

import java.util.List;

/**
 * Holds the caller's list by reference, so getCount always reports its current size.
 */
public class PersonalFootPrintAdpapter extends BaseAdapter {

	private Context context;
	private List<FootPrintEntity> list;

	public PersonalFootPrintAdpapter(Context context,
			 List<FootPrintEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 final  FootPrintEntity data = list.get(position);
		// Null marks the empty state. That row is white with 100 px top padding and gets no
		// ViewHolder tag.
		if (data == null) { // 当没有数据时显示
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_empty, null);
			convertView.setBackgroundColor(Color.rgb(255, 255, 255));
			convertView.setPadding(0, 100, 0, 0);
		} else {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_personal_usercenter_footprint_listview, null);
				holder.foot_image = (CoreImageView) convertView
						.findViewById(R.id.foot_image);
				holder.foot_title = (CoreTextView) convertView
						.findViewById(R.id.foot_title);
				holder.user_nick = (CoreTextView) convertView
						.findViewById(R.id.user_nick);
				holder.start_on = (CoreTextView) convertView
						.findViewById(R.id.start_on);
				holder.start_time = (CoreTextView) convertView
						.findViewById(R.id.start_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A recycled empty-state row has no tag, so a real footprint row is inflated in
				// its place.
				if (holder == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.item_personal_usercenter_footprint_listview, null);
					holder.foot_image = (CoreImageView) convertView
							.findViewById(R.id.foot_image);
					holder.foot_title = (CoreTextView) convertView
							.findViewById(R.id.foot_title);
					holder.user_nick = (CoreTextView) convertView
							.findViewById(R.id.user_nick);
					holder.start_on = (CoreTextView) convertView
							.findViewById(R.id.start_on);
					holder.start_time = (CoreTextView) convertView
							.findViewById(R.id.start_time);
					convertView.setTag(holder);
				}
			}
			
			String url = data.getActionImg();
			if (url.indexOf("?") > -1) {
				url += "/imageView2/1/w/" + holder.foot_image.getWidth() + "/h/"
						+ holder.foot_image.getWidth() + "/";
			} else {
				url += "?imageView2/1/w/" + holder.foot_image.getWidth()+ "/h/"
						+ holder.foot_image.getWidth() + "/";
			}
			Log.e("xxz", "地址:"+url);
			ImageManager.load(data.getActionImg(), holder.foot_image);
			holder.foot_title.setText(data.getTitle());
			holder.user_nick.setText(data.getStarName());
			// Status 1 reads "in progress" (进行中) and 2 reads "ended" (已结束). Any other value,
			// including 0, reads "not started" (还未开始).
			if(data.getStatus() == 1){
				holder.start_on.setText("进行中");
			}else if(data.getStatus() == 2){
				holder.start_on.setText("已结束");
			}else{
				holder.start_on.setText("还未开始");
			}
			// attendTime is turned into a string and formatted by DateTools.timeStamp2Date with
			// the pattern yyyy-MM-dd.
			holder.start_time.setText(DateTools.timeStamp2Date(
						String.valueOf(data.getAttendTime()),"yyyy-MM-dd"));
			// The listener is replaced on every bind, so it always holds the data of the row's
			// current position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtil intent = new IntentUtil(context);
					// The target is directUrl with the id appended as a query: a directUrl of
					// "/w/detail" and an id of 12 give "/w/detail?id=12".
					intent.Goto(data.getDirectUrl()+"?id="+data.getWealfareId(), Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, false);
				}
			});
		}
		return convertView;
	}


	/**
	 * Holds the row's child views so findViewById runs only when a row is inflated.
	 */
	public class ViewHolder {
		public CoreImageView foot_image;
		public CoreTextView foot_title;
		public CoreTextView user_nick;
		public CoreTextView start_on;
		public CoreTextView start_time;
	}

}
