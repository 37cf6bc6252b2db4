/*
 * Binds NoticeEntity announcements into item_notice_notice_list rows, showing each announcement's
 * time, text and optional icon. Null entries fall back to the item_empty layout with 100 pixels of
 * top padding. Child view lookups are cached in a ViewHolder tagged on each row. Tapping a row
 * hands the entity's direct URL to IntentUtil.Goto.
 */
package com.britenor.xxz.activity.notice.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.britenor.framework.core.view.CoreImageView;
import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.utils.img.ImageManager;
import com.britenor.framework.view.BritenorImageView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.notice.entity.NoticeEntity;
import com.britenor.xxz.activity.numberstar.util.ViewUtils;
import com.britenor.xxz.common.util.IntentUtil;

import java.util.List;

@SuppressLint("InflateParams")
public class NoticeNoticeAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Same list object the caller passed in; null entries are allowed and draw as the empty
	 * placeholder.
	 */
	private List<NoticeEntity> list;

	public NoticeNoticeAdapter(Context context, List<NoticeEntity> list){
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final NoticeEntity data = list.get(position);

		if (data != null) {
			ViewHolder holder;
			// The first inflate caches the child views in a ViewHolder set as the row's tag, so
			// recycled rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_notice_notice_list, null);
				holder.user_icon = (BritenorImageView) convertView.findViewById(R.id.user_icon);
				holder.user_nickname = (CoreTextView) convertView.findViewById(R.id.user_nickname);
				holder.user_lv = (Button) convertView.findViewById(R.id.user_lv);
				holder.user_time = (CoreTextView) convertView.findViewById(R.id.user_time);
				holder.dynamic_content = (CoreTextView) convertView.findViewById(R.id.dynamic_content);
				holder.dynamic_image_box = (LinearLayout) convertView.findViewById(R.id.dynamic_image_box);
				holder.dynamic_image = (CoreImageView) convertView.findViewById(R.id.dynamic_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A recycled view with no tag is an item_empty placeholder, so the full row layout
				// is inflated in its place.
				if (holder == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.item_notice_notice_list, null);
					holder.user_icon = (BritenorImageView) convertView.findViewById(R.id.user_icon);
					holder.user_nickname = (CoreTextView) convertView.findViewById(R.id.user_nickname);
					holder.user_lv = (Button) convertView.findViewById(R.id.user_lv);
					holder.user_time = (CoreTextView) convertView.findViewById(R.id.user_time);
					holder.dynamic_content = (CoreTextView) convertView.findViewById(R.id.dynamic_content);
					holder.dynamic_image_box = (LinearLayout) convertView.findViewById(R.id.dynamic_image_box);
					holder.dynamic_image = (CoreImageView) convertView.findViewById(R.id.dynamic_image);
					convertView.setTag(holder);
				}
			}

			// Only time, content and icon are bound. The avatar, nickname and level views held in
			// the ViewHolder keep whatever the layout defines.
			ViewUtils.sharedInstance().setTime(data.getAnnouncementTime(), holder.user_time);
			holder.dynamic_content.setText(data.getAnnouncementContent());
			// A null icon and an empty icon both hide the image. Visibility is set in each case
			// because rows are recycled.
			if (data.getAnnouncementIcon()!=null) {
				if (!data.getAnnouncementIcon().equals("")) {
					// Visibility is set to VISIBLE before the load, so if ImageManager.load
					// throws, the exception is printed and the image view stays visible with its
					// previous content.
					try {
						holder.dynamic_image.setVisibility(View.VISIBLE);
						ImageManager.load(data.getAnnouncementIcon(), holder.dynamic_image);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					holder.dynamic_image.setVisibility(View.GONE);
				}
			}else{
				holder.dynamic_image.setVisibility(View.GONE);
			}
			// The listener is replaced on every bind so it targets the URL of the entity currently
			// shown. The REORDER_TO_FRONT flag and false are passed straight to IntentUtil.Goto.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtil intent = new IntentUtil(context);
					intent.Goto(data.getDirectUrl(), Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, false);
				}
			});
		}else {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_empty, null);
			convertView.setPadding(0,100,0,0);
		}

		return convertView;
	}

	public class ViewHolder {
		public BritenorImageView user_icon;
		public CoreTextView user_nickname;
		public Button user_lv;
		public CoreTextView user_time;
		public CoreTextView dynamic_content;
		public LinearLayout dynamic_image_box;
		public CoreImageView dynamic_image;
	}

}
