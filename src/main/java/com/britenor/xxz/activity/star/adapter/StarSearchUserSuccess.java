/*
 * Renders user search results, one row per SearchUserEntity styled by the user's identity code,
 * and opens the user's personal page on tap. getView inflates or reuses a row that holds six
 * views. It then sets the avatar, badge, level, counts, nickname and hot marker from the entity. A
 * null entry shows the empty layout with a no-match message.
 */
package com.britenor.xxz.activity.star.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.utils.img.ImageManager;
import com.britenor.framework.view.BritenorImageView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.numberstar.util.NumUtil;
import com.britenor.xxz.activity.star.entity.SearchUserEntity;
import com.britenor.xxz.common.util.IntentUtil;

import java.util.List;

/**
 * 搜索用户 结果界面
 */

public class StarSearchUserSuccess extends BaseAdapter {

	private List<SearchUserEntity> list;
	private Context context;

	public StarSearchUserSuccess(List<SearchUserEntity> list, Context context) {
		this.list = list;
		this.context = context;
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
		final SearchUserEntity data = list.get(position);
		
		if (data != null){
			ViewHolder holder = null;
			if(convertView==null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_star_search_content, null);
				holder.user_icon = (BritenorImageView) convertView.findViewById(R.id.user_icon);
				holder.img_authenticate = (ImageView) convertView.findViewById(R.id.img_authenticate);
				holder.user_nick = (CoreTextView) convertView.findViewById(R.id.user_nick);
				holder.user_lv = (Button) convertView.findViewById(R.id.user_lv);
				holder.img_hot = (ImageView) convertView.findViewById(R.id.img_hot);
				holder.user_content = (CoreTextView) convertView.findViewById(R.id.user_content);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
				// A recycled empty-layout row has no holder tag, so a full result row is inflated
				// in its place.
				if(holder == null){
					holder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.item_star_search_content, null);
					holder.user_icon = (BritenorImageView) convertView.findViewById(R.id.user_icon);
					holder.img_authenticate = (ImageView) convertView.findViewById(R.id.img_authenticate);
					holder.user_nick = (CoreTextView) convertView.findViewById(R.id.user_nick);
					holder.user_lv = (Button) convertView.findViewById(R.id.user_lv);
					holder.img_hot = (ImageView) convertView.findViewById(R.id.img_hot);
					holder.user_content = (CoreTextView) convertView.findViewById(R.id.user_content);
					convertView.setTag(holder);
				}
			}
			
			
			// Avatar loading is handed to ImageManager with the entity's icon value.
			ImageManager.load(data.getPersonIcon(), holder.user_icon);
			// Identities 2 and 3 differ only in the badge image. Both hide the level button and
			// show topic and fan counts, each formatted through NumUtil.getFansCount.
			if (data.getPersonIdentity() == 2) {
				holder.img_authenticate.setVisibility(View.VISIBLE);
				holder.img_authenticate.setImageResource(R.drawable.renzheng);
				holder.user_lv.setVisibility(View.GONE);
				holder.user_content.setText("话题数："+NumUtil.sharedInstance().getFansCount(data.getTopicCount())+"  粉丝数："+NumUtil.sharedInstance().getFansCount(data.getFansCount()));

			} else if (data.getPersonIdentity() == 3) {
				holder.img_authenticate.setVisibility(View.VISIBLE);
				holder.img_authenticate.setImageResource(R.drawable.norenzheng);
				holder.user_lv.setVisibility(View.GONE);
				holder.user_content.setText("话题数："+NumUtil.sharedInstance().getFansCount(data.getTopicCount())+"  粉丝数："+NumUtil.sharedInstance().getFansCount(data.getFansCount()));

			} else if (data.getPersonIdentity() == 4) { // 普通用户
				
				// Identity 4 shows the level button instead of a badge, along with the fan count
				// only; a level of 5 gives the text LV.5.
				holder.img_authenticate.setVisibility(View.GONE);
				holder.user_lv.setVisibility(View.VISIBLE);
				holder.user_lv.setText("LV."
						+ data.getPersonLevel());
				holder.user_content.setText("粉丝数："+NumUtil.sharedInstance().getFansCount(data.getFansCount()));
			}
			
			// Any identity other than 2, 3 or 4 leaves the badge, level and content views exactly
			// as the recycled row last had them. Only the nickname and the hot marker are reset on
			// every bind.
			holder.user_nick.setText(data.getPersonName());
			// The hot marker appears only for identity 2 or 3 with starTag 2, and every other
			// combination hides it, so recycled rows never keep a stale marker.
			if (data.getPersonIdentity() == 2 || data.getPersonIdentity() == 3) {
				if (data.getStarTag() == 2) {
					holder.img_hot.setVisibility(View.VISIBLE);
				} else {
					holder.img_hot.setVisibility(View.GONE);
				}
			} else {
				holder.img_hot.setVisibility(View.GONE);
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the page only when isFastDoubleClick returns true; the entity captured
					// at bind time supplies the person id.
					if(IntentUtil.isFastDoubleClick()){
						IntentUtil intent = new IntentUtil(context);
						intent.goPersonalActivity(data.getPersonId(), Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT, false);
					}
				}
			});
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_empty, null);
			// Adds 100 pixels of top padding above the empty layout.
			convertView.setPadding(0, 100, 0, 0);
			CoreTextView empty_text = (CoreTextView) convertView.findViewById(R.id.empty_text);
			empty_text.setText("无匹配用户耶，是不是输入错啦~");
		}
		return convertView;
	}
	public class ViewHolder {
		public BritenorImageView user_icon;
		public ImageView img_authenticate;
		public CoreTextView user_nick;
		public Button user_lv;
		public ImageView img_hot;
		public CoreTextView user_content;
	}

}
