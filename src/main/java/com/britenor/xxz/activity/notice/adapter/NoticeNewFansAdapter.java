/*
 * Binds NewFansEntity records into rows that reuse the item_notice_dynamic_list layout. Each row
 * shows the fan's avatar, nickname, level, follow time and a fixed caption, and the picture box is
 * always hidden. Null entries are drawn with the item_empty layout and 100 pixels of top padding.
 * Tapping a row opens the fan's personal page through IntentUtil.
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
import com.britenor.xxz.activity.notice.entity.NewFansEntity;
import com.britenor.xxz.activity.numberstar.util.ViewUtils;
import com.britenor.xxz.common.util.IconRandUtil;
import com.britenor.xxz.common.util.IntentUtil;

import java.util.List;

@SuppressLint("InflateParams")
public class NoticeNewFansAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Same list object the caller passed in; null entries are allowed and draw as the empty
	 * placeholder.
	 */
	private List<NewFansEntity> list;

	public NoticeNewFansAdapter(Context context, List<NewFansEntity> list){
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the NewFansEntity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final NewFansEntity data = list.get(position);

		if (data != null) {
			ViewHolder holder;
			// Only seven child views are looked up here. user_renzheng and user_content_box from
			// the shared layout are never touched, so they keep whatever state the layout gives
			// them.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_notice_dynamic_list, null);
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
				// A tagless recycled view is an item_empty placeholder from the else branch, so
				// the full row layout is inflated again.
				if (holder == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.item_notice_dynamic_list, null);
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

			ImageManager.load(data.getFansIcon(), holder.user_icon, IconRandUtil.getIconRand());

			holder.user_nickname.setText(data.getFansNickname());

			// The level is shown for every fan with no id check, so level 3 reads "LV.3".
			holder.user_lv.setText("LV." + data.getFansLevel());
			ViewUtils.sharedInstance().setTime(data.getAttentionTime(), holder.user_time);
			// Fixed caption string set on every row, independent of the entity's fields.
			holder.dynamic_content.setText("关注了我");

			// Hidden on every bind, so the shared layout's picture area never shows in this list.
			holder.dynamic_image_box.setVisibility(View.GONE);

			// The listener sits on the whole row and is replaced on each bind, so a recycled row
			// always opens the fan it currently shows. Navigation runs only when isFastDoubleClick
			// returns true.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (IntentUtil.isFastDoubleClick()) {
						IntentUtil intent = new IntentUtil(context);
						intent.goPersonalActivity(data.getFansId(), Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT, false);
					}
				}
			});
		} else {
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
