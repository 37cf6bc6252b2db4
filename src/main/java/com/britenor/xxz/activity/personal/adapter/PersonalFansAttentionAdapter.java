/*
 * Binds a list of FansAttentionEntity rows to list rows and lets the signed-in user follow or
 * unfollow each listed user from that row. getView reuses or inflates the row view. initData then
 * chooses which one of three relationship buttons to show from the row's relationship flag, and
 * initEvent wires the taps. A tap on a relationship button first sends the action to the server
 * through Action. It then rewrites the flag in the shared list and calls notifyDataSetChanged, so
 * the row is rebound with the new button.
 */
package com.britenor.xxz.activity.personal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.utils.img.ImageManager;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.view.BritenorImageView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.personal.entity.FansAttentionEntity;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.IntentUtil;
import com.britenor.xxz.common.util.TokenUtil;

import java.util.List;

public class PersonalFansAttentionAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference and never copied: getCount and the click handlers read and modify this
	 * same list, so the caller's changes appear after notifyDataSetChanged.
	 */
	private List<FansAttentionEntity> list;

	public PersonalFansAttentionAdapter(Context context,
			 List<FansAttentionEntity> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		 // A null element stands for "no data" and gets the empty-state layout with 100 px top
		 // padding. That view carries no ViewHolder tag, so the recycled branch below must handle
		 // a null tag.
		 final  FansAttentionEntity data = list.get(position);
		if (data == null) { // 当没有数据时显示
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_empty, null);
			convertView.setPadding(0, 100, 0, 0);
		} else {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_personal_beanfansattention_listview, null);
				holder.user_icon = (BritenorImageView) convertView
						.findViewById(R.id.user_icon);
				holder.user_contents_box = (LinearLayout) convertView
						.findViewById(R.id.user_contents_box);
				holder.user_nick = (CoreTextView) convertView
						.findViewById(R.id.user_nick);
				holder.user_lv = (Button) convertView.findViewById(R.id.user_lv);

				holder.user_content = (CoreTextView) convertView
						.findViewById(R.id.user_content);
				holder.button_fans = (ImageView) convertView
						.findViewById(R.id.button_fans);
				holder.button_each_fans = (ImageView) convertView
						.findViewById(R.id.button_each_fans);
				holder.button_ready_fans = (ImageView) convertView
						.findViewById(R.id.button_ready_fans);
				holder.beanfansattention_line = (LinearLayout) convertView
						.findViewById(R.id.beanfansattention_line);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A recycled view can be the untagged empty-state row, so a null tag means a fresh
				// row layout is inflated instead of reusing it.
				if (holder == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.item_personal_beanfansattention_listview, null);
					holder.user_icon = (BritenorImageView) convertView
							.findViewById(R.id.user_icon);
					holder.user_contents_box = (LinearLayout) convertView
							.findViewById(R.id.user_contents_box);
					holder.user_nick = (CoreTextView) convertView
							.findViewById(R.id.user_nick);
					holder.user_lv = (Button) convertView.findViewById(R.id.user_lv);

					holder.user_content = (CoreTextView) convertView
							.findViewById(R.id.user_content);
					holder.button_fans = (ImageView) convertView
							.findViewById(R.id.button_fans);
					holder.button_each_fans = (ImageView) convertView
							.findViewById(R.id.button_each_fans);
					holder.button_ready_fans = (ImageView) convertView
							.findViewById(R.id.button_ready_fans);
					holder.beanfansattention_line = (LinearLayout) convertView
							.findViewById(R.id.beanfansattention_line);

					convertView.setTag(holder);
				}
			}
			// The divider is hidden only under the last row; with 5 rows, only position 4 loses
			// it.
			if (position == list.size() - 1) {
				holder.beanfansattention_line.setVisibility(View.GONE);
			} else {
				holder.beanfansattention_line.setVisibility(View.VISIBLE);
			}
			// Both the data and the listeners are applied again on every call, so a recycled row
			// never keeps the buttons or handlers of its previous position.
			initData(holder, position);
			initEvent(holder, position);
		}
		return convertView;
	}

	private void initData(ViewHolder holder, int position) {
		final FansAttentionEntity data = list.get(position);
		// The cached uid is stored as a string. Integer.parseInt throws NumberFormatException if
		// it is not a decimal integer, and this runs for every bound row.
		int uid = Integer.parseInt(CacheDataSetUser.sharedInstance(context)
				.getUid());
		// On the signed-in user's own row, none of the three relationship buttons is shown.
		if (uid == data.getUid()) {
			holder.button_fans.setVisibility(View.GONE);
			holder.button_each_fans.setVisibility(View.GONE);
			holder.button_ready_fans.setVisibility(View.GONE);
		} else {
			// Flag 1 shows button_ready_fans, flag 3 shows button_each_fans, and 2 or any other
			// value shows button_fans. In every case exactly one button is visible.
			if (data.getRelationshipFlag() == 1) {// 关注
				holder.button_fans.setVisibility(View.GONE);
				holder.button_each_fans.setVisibility(View.GONE);
				holder.button_ready_fans.setVisibility(View.VISIBLE);
			} else if (data.getRelationshipFlag() == 2) {// 粉丝
				holder.button_fans.setVisibility(View.VISIBLE);
				holder.button_each_fans.setVisibility(View.GONE);
				holder.button_ready_fans.setVisibility(View.GONE);
			} else if (data.getRelationshipFlag() == 3) {// 互相关注
				holder.button_fans.setVisibility(View.GONE);
				holder.button_each_fans.setVisibility(View.VISIBLE);
				holder.button_ready_fans.setVisibility(View.GONE);
			} else {// 加关注
				holder.button_fans.setVisibility(View.VISIBLE);
				holder.button_each_fans.setVisibility(View.GONE);
				holder.button_ready_fans.setVisibility(View.GONE);
			}
		}
		holder.user_nick.setText(data.getNickname());
		// The level is prefixed with "LV.", so level 5 reads "LV.5".
		holder.user_lv.setText("LV."+data.getUserLevel());
		holder.user_content.setText(data.getSignature());
		ImageManager.load(data.getIcon(), holder.user_icon);
	}

	private void initEvent(final ViewHolder holder, final int position) {
		final FansAttentionEntity data = list.get(position);
		// The handlers read list.get(position) when tapped, so they act on whatever element sits
		// at the bound position at that time.
		holder.user_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//加载个人信息
				if(IntentUtil.isFastDoubleClick()){
				// Opening the user's personal page happens only when
				// IntentUtil.isFastDoubleClick() returns true.
				IntentUtil intent = new IntentUtil(context);
		    	intent.goPersonalActivity(list.get(position).getUid(), Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, false);
				}
			}
		});
		
		
		holder.user_contents_box.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//加载个人信息
				if(IntentUtil.isFastDoubleClick()){
				IntentUtil intent = new IntentUtil(context);
		    	intent.goPersonalActivity(list.get(position).getUid(), Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, false);
				}
			}
		});
		// 加关注
		holder.button_fans.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request goes out and the local flag changes at once, without waiting for the
				// server result. Not following (0) becomes following (1), fan (2) becomes mutual
				// (3), and any other value is left as it is.
				Action(data, 1);
				if (data.getRelationshipFlag() == 0) {
					list.get(position).setRelationshipFlag(1);
				} else if (data.getRelationshipFlag() == 2) {// 粉丝
					list.get(position).setRelationshipFlag(3);
				}
				notifyDataSetChanged();
			}
		});
		// 取消关注
		holder.button_ready_fans.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling sends action 2 and resets the flag to 0, so the rebound row shows
				// button_fans.
				Action(data, 2);
				list.get(position).setRelationshipFlag(0);
				notifyDataSetChanged();
			}
		});
		// 取消\删除关注
		holder.button_each_fans.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving a mutual follow also sends action 2 but sets the flag to 2, because the
				// other user still follows back; the row then offers button_fans again.
				Action(data, 2);
				list.get(position).setRelationshipFlag(2);
				notifyDataSetChanged();
			}
		});
	}

	private void Action(FansAttentionEntity data, int flag) {
		int uid = Integer.parseInt(CacheDataSetUser.sharedInstance(context)
				.getUid());
		String token = CacheDataSetUser.sharedInstance(context).getAccessToken();
		// The success callback does nothing. On error, only code 10006 has an effect, asking
		// TokenUtil to create a new token; other error codes are dropped without any message.
		RequestCallBack back = new RequestCallBack() {

			@Override
			public void requestsuccess(Object responseContent) {

			}

			@Override
			public void requestError(int what, String responseContent) {
				if (what == 10006) {
					TokenUtil.createToken(context);// 生成新的token
				}
			}
		};
		// Sends the signed-in uid, the row user's uid, the action flag (1 from button_fans, 2 from
		// both cancel buttons) and the cached access token.
		ConnectUtil.sharedInstance().UserAction(null, uid, data.getUid(),
				flag, token, back);
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is inflated.
	 */
	public class ViewHolder {
		public BritenorImageView user_icon;
		public CoreTextView user_nick;
		public Button user_lv;
		public LinearLayout user_contents_box;
		public CoreTextView user_content;
		public ImageView button_fans;
		public ImageView button_each_fans;
		public ImageView button_ready_fans;
		public LinearLayout beanfansattention_line;
	}

}
