/*
 * Binds wish records to list rows, showing two icons loaded through shared caches, the user's
 * nick, a formatted date, a status label computed from start and end times, and the content text.
 * The row's right-hand area forwards clicks, with the row position, to a listener set through
 * setOnRightItemClickListener; until one is set, those clicks are ignored.
 */
package com.britenor.xxz.activity.personal.welfare.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britenor.xxz.GlobalCacheInit;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.common.listener.CircleImageCallbackListener;
import com.britenor.xxz.activity.common.listener.ImageCallbackListener;
import com.britenor.xxz.entity.personal.WishData;
import com.britenor.xxz.utils.system.SystemTime;

import java.util.ArrayList;
import java.util.List;

public class WishAdapter extends BaseAdapter {

	/**
	 * Both holder and wish are overwritten on each getView call and hold only the row currently
	 * being bound.
	 */
	private Holder holder;
	private Context context;
	private List<WishData> list = new ArrayList<WishData>();
	private WishData wish;
	private onRightItemClickListener mListener = null;  

	public WishAdapter(List<WishData> list, Context context) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		wish = list.get(position);
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.personal_wish_list_item, null);
			holder = new Holder();
			holder.wishItemRight = (RelativeLayout) convertView.findViewById(R.id.wish_item_right);
			holder.webmasterHead = (ImageView) convertView
					.findViewById(R.id.wish_webmaster_head);
			holder.webmasterName = (TextView) convertView
					.findViewById(R.id.wish_webmaster_name);
			holder.webmasterDate = (TextView) convertView
					.findViewById(R.id.wish_webmaster_date);
			holder.starHead = (ImageView) convertView
					.findViewById(R.id.wish_star_head);
			holder.begin = (TextView) convertView.findViewById(R.id.wish_begin);
			holder.starDescribe = (TextView) convertView
					.findViewById(R.id.wish_star_describe);
			convertView.setTag(holder);
		}
		// For a null entry the view is returned as it was, so a reused view keeps the previous
		// row's content.
		if (wish != null) {
			if (wish.getThreadIco() != null) {
				// The icon key is stored as the view's tag before the cache lookup; a row without
				// an icon clears the tag instead.
				holder.starHead.setTag("" + wish.getThreadIco());
				// A new callback listener is handed to the shared cache on every bind.
				GlobalCacheInit.CACHE_ICON
						.setOnImageCallbackListener(new ImageCallbackListener());
				// When get returns false the placeholder head image is set.
				if (!GlobalCacheInit.CACHE_ICON.get(""
						+ wish.getThreadIco(), holder.starHead)) {
					holder.starHead
							.setImageResource(R.drawable.head_null);
				}
			} else {
				holder.starHead.setTag(null);
				holder.starHead.setImageResource(R.drawable.head_null);
			}
				if (wish.getUserIcon() != null) {
					holder.webmasterHead.setTag("" + wish.getUserIcon());
					// The user icon goes through the other cache with the circular callback
					// listener.
					GlobalCacheInit.CACHE_CONTENT_ICON
							.setOnImageCallbackListener(new CircleImageCallbackListener());
					if (!GlobalCacheInit.CACHE_CONTENT_ICON.get(
							"" + wish.getUserIcon(), holder.webmasterHead)) {
						holder.webmasterHead
								.setImageResource(R.drawable.head_null);
					}
				} else {
					holder.webmasterHead.setTag(null);
					holder.webmasterHead.setImageResource(R.drawable.head_null);
				}
				holder.webmasterName.setText(wish.getUserNick());
				holder.webmasterDate.setText(SystemTime
						.getDateString(wish.getWelfareTime()));
				// The label text picks the colour: one colour for an ongoing event, another for
				// not started or ended.
				String StartEnd = getStatus(wish.getWelfareStartTime(),
						wish.getWelfareEndTime());
				if (StartEnd.equals("进行中")) {
					holder.begin.setTextColor(Color.parseColor("#7ddcc8"));
				} else
					holder.begin.setTextColor(Color.parseColor("#b0b0b0"));
				holder.begin.setText(StartEnd);
				holder.starDescribe.setText(wish.getThreadContent());
				// The listener is set again on each bind so the click reports this row's position.
				holder.wishItemRight.setOnClickListener(new View.OnClickListener() {  
	                @Override  
	                public void onClick(View v) {  
	                    if (mListener != null) {  
	                        mListener.onRightItemClick(v, position);  
	                    }  
	                }  
	        }); 
		}
		return convertView;
	}

	/**
	 * Times are epoch seconds compared with the current time in seconds; a missing begin or end
	 * time counts as ended. With begin 1000 and end 2000, the label is not started at 999, ongoing
	 * from 1000 through 2000 inclusive, and ended at 2001.
	 */
	private String getStatus(String beginTime, String endTime) {
		String total;
		if (beginTime == null || endTime == null) {
			total = "已结束";
		} else {
			// 获取当前时间
			Long tsLong = System.currentTimeMillis() / 1000;
			long ts = tsLong;
			// 活动开始时间
			long bt = Long.valueOf(beginTime);
			long et = Long.valueOf(endTime);
			if (ts < bt) {
				total = "未开始";
			} else if (ts >= bt && ts <= et) {
				total = "进行中";
			} else if (ts > et) {
				total = "已结束";
			} else
				total = "已结束";
		}
		return total;
	}
	class Holder {
		public RelativeLayout wishItemRight;
		public ImageView webmasterHead;
		public TextView webmasterName;
		public TextView webmasterDate;
		public ImageView starHead;
		public TextView begin;
		public TextView starDescribe;
	}
	// 创建回调接口 
    public interface onRightItemClickListener {  
      /**
       * Receives the clicked view and the row position that was bound when the click listener was
       * attached.
       */
      public void onRightItemClick(View v, int position);  
    }  
  

	/**
	* 设置item子项中右侧部分的点击事件 
	* @param listener 
	*/  
	  public void setOnRightItemClickListener(onRightItemClickListener listener){
			// Passing null turns the right-area clicks off again.
			mListener = listener;  
	  }
}
