/*
 * Binds a list of DynamicEntity records to rows of item_notice_dynamic_list. Each row shows the
 * actor's avatar, nickname, level or badge, time, description and an optional picture, and any
 * null entry is drawn with the item_empty layout instead. The adapter keeps the caller's list
 * itself, so a long press on a row's content or picture opens a DeleteDialog whose confirmation
 * sends DeleteNotice for that entry's id and then removes the entry from that same list. When the
 * last entry is removed a null is appended, which getView draws as the empty placeholder, and
 * notifyDataSetChanged redraws the rows. Taps open the actor's personal page or the topic and
 * reply detail through IntentUtil.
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
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.view.BritenorImageView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.notice.entity.DynamicEntity;
import com.britenor.xxz.activity.numberstar.util.ViewUtils;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.dialog.DeleteDialog;
import com.britenor.xxz.common.util.IconRandUtil;
import com.britenor.xxz.common.util.IntentUtil;
import com.britenor.xxz.common.util.TokenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

@SuppressLint("InflateParams")
public class NoticeDynamicAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows and to build IntentUtil, DeleteDialog and the cached user lookup.
	 */
	private Context context;
	/**
	 * Same list object the caller passed in. Null entries are allowed and draw as the empty
	 * placeholder, and LongClick removes and appends entries in place.
	 */
	private List<DynamicEntity> list;

	public NoticeDynamicAdapter(Context context, List<DynamicEntity> list){
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Null placeholder entries are counted too, so a list holding only the appended null
		// yields one empty row.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the entity, so code that needs the DynamicEntity must
		// read the list directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DynamicEntity data = list.get(position);

		if (data != null) {
			ViewHolder holder;
			// A fresh inflate looks up every child view once and caches it in a ViewHolder stored
			// as the row's tag, so later binds of a recycled row skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_notice_dynamic_list, null);
				holder.user_icon = (BritenorImageView) convertView.findViewById(R.id.user_icon);
				holder.user_renzheng = (CoreImageView) convertView.findViewById(R.id.user_renzheng);
				holder.user_content_box = (LinearLayout) convertView.findViewById(R.id.user_content_box);
				holder.user_nickname = (CoreTextView) convertView.findViewById(R.id.user_nickname);
				holder.user_lv = (Button) convertView.findViewById(R.id.user_lv);
				holder.user_time = (CoreTextView) convertView.findViewById(R.id.user_time);
				holder.dynamic_content = (CoreTextView) convertView.findViewById(R.id.dynamic_content);
				holder.dynamic_image_box = (LinearLayout) convertView.findViewById(R.id.dynamic_image_box);
				holder.dynamic_image = (CoreImageView) convertView.findViewById(R.id.dynamic_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A recycled view with no tag is the item_empty placeholder from the else branch
				// below, which never sets a tag, so it is dropped and the full row layout is
				// inflated in its place.
				if (holder == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.item_notice_dynamic_list, null);
					holder.user_icon = (BritenorImageView) convertView.findViewById(R.id.user_icon);
					holder.user_renzheng = (CoreImageView) convertView.findViewById(R.id.user_renzheng);
					holder.user_content_box = (LinearLayout) convertView.findViewById(R.id.user_content_box);
					holder.user_nickname = (CoreTextView) convertView.findViewById(R.id.user_nickname);
					holder.user_lv = (Button) convertView.findViewById(R.id.user_lv);
					holder.user_time = (CoreTextView) convertView.findViewById(R.id.user_time);
					holder.dynamic_content = (CoreTextView) convertView.findViewById(R.id.dynamic_content);
					holder.dynamic_image_box = (LinearLayout) convertView.findViewById(R.id.dynamic_image_box);
					holder.dynamic_image = (CoreImageView) convertView.findViewById(R.id.dynamic_image);
					convertView.setTag(holder);
				}
			}

			ImageManager.load(data.getActorIcon(), holder.user_icon, IconRandUtil.getIconRand());

			holder.user_nickname.setText(data.getActorNickname());

			// Both checks test the same id. For actorId 1000 the level button is hidden and
			// user_renzheng is shown. For any other id the level reads "LV." plus the level, so
			// level 7 gives "LV.7", and user_renzheng is hidden. Each branch sets visibility
			// because a recycled row may still carry the other state.
			if(data.getActorId()==1000){
				holder.user_lv.setVisibility(View.GONE);
			}else{
				holder.user_lv.setVisibility(View.VISIBLE);
				holder.user_lv.setText("LV."+data.getActorLevel());
			}
			if(data.getActorId()==1000){
				holder.user_renzheng.setVisibility(View.VISIBLE);
			}else{
				holder.user_renzheng.setVisibility(View.GONE);
			}

			ViewUtils.sharedInstance().setTime(data.getBehaviorTime(), holder.user_time);

			holder.dynamic_content.setText(data.getBehaviorDesc());

			// A null picture and an empty picture both hide the image. Visibility is set in every
			// case so a recycled row does not keep the previous entry's picture showing.
			if (data.getPicture()!=null) {
				if (!data.getPicture().equals("")) {
					holder.dynamic_image.setVisibility(View.VISIBLE);
					ImageManager.load(data.getPicture(), holder.dynamic_image);
				} else {
					holder.dynamic_image.setVisibility(View.GONE);
				}
			}else{
				holder.dynamic_image.setVisibility(View.GONE);
			}

			holder.user_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Navigation happens only when isFastDoubleClick returns true; otherwise the
					// tap does nothing.
					if (IntentUtil.isFastDoubleClick()) {
						IntentUtil intent = new IntentUtil(context);
						intent.goPersonalActivity(data.getActorId(), Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT, false);
					}
				}
			});

			// The content box and the picture box open the same detail screen with this entry's
			// topic and reply ids, and both route a long press into the same delete dialog.
			holder.user_content_box.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtil intent = new IntentUtil(context);
					intent.goStarInfoActivity(data.getTopicId(),data.getReplyId(),Intent.FLAG_ACTIVITY_REORDER_TO_FRONT,false);
				}
			});

			holder.user_content_box.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Returns true, so the long press is consumed and the click (topic detail)
					// does not also fire under the delete dialog.
					LongClick(position);
					return true;
				}
			});

			holder.dynamic_image_box.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtil intent = new IntentUtil(context);
					intent.goStarInfoActivity(data.getTopicId(),data.getReplyId(),Intent.FLAG_ACTIVITY_REORDER_TO_FRONT,false);
				}
			});

			holder.dynamic_image_box.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					LongClick(position);
					return true;
				}
			});
		} else {
			// Null entries get the item_empty layout with a top padding of 100 pixels. No tag is
			// set, so this view is never rebound as a data row.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_empty, null);
			convertView.setPadding(0,100,0,0);
		}

		return convertView;
	}

	/**
	 * Holds one row's child views, stored as that row's tag so getView can rebind it without new
	 * lookups.
	 */
	public class ViewHolder {
		public BritenorImageView user_icon;
		public CoreImageView user_renzheng;
		public LinearLayout user_content_box;
		public CoreTextView user_nickname;
		public Button user_lv;
		public CoreTextView user_time;
		public CoreTextView dynamic_content;
		public LinearLayout dynamic_image_box;
		public CoreImageView dynamic_image;
	}

	/**
	 * Only shows the confirmation dialog; the network request and the list change happen only in
	 * the dialog's delete callback. position is the value captured when the row was last bound.
	 */
	private void LongClick(final int position){
		DeleteDialog delete = new DeleteDialog(context, new DeleteDialog.onDeleteClickListener() {
			@Override
			public void deleteClick() {
				try {
					List<Integer> listId = new ArrayList<Integer>();
					// The request takes a list of int ids, so this single-element list carries
					// only this entry's id cast to int.
					listId.add((int)((DynamicEntity)list.get(position)).getId());

					// uid and token come from the cached user. uid must be a decimal integer
					// string for the Integer.parseInt call below.
					String uid = CacheDataSetUser.sharedInstance(context).getUid();
					String accessToken = CacheDataSetUser.sharedInstance(context).getAccessToken();
					// The success callback is empty. On error code 10006 TokenUtil.createToken is
					// called with the context, and other error codes are ignored.
					ConnectUtil.sharedInstance().DeleteNotice(null, Integer.parseInt(uid), 1, listId, accessToken,new RequestCallBack() {
						@Override
						public void requestsuccess(Object object) {

						}

						@Override
						public void requestError(final int code, String errorMessage) {
							if (code == 10006) {
								TokenUtil.createToken(context);
							}
						}
					});

					// The removal does not wait for the request's callback, so the entry leaves
					// the list as soon as the request is issued.
					if (list!=null){
						list.remove(position);
						// When the last entry goes, a null is added so getCount stays at one and
						// getView draws the item_empty placeholder instead of an empty list.
						if(list.size()<=0){
							list.add(null);
						}
					}
					notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		delete.show();
	}

}
