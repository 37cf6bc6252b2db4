/*
 * Feeds a list view with stars, each with an icon, a verified badge, a name, a fan count and a
 * follow button. Tapping the icon or the text area opens the star's comment screen through
 * IntentUtil. The follow button flips the entry's isCollection flag and redraws at once, then
 * calls AttentionManager to follow or unfollow. The shared attention field records which direction
 * that tap took. On success, the request Handler adds the star id to the cached followed-star list
 * or removes it, then writes the list back through CacheDataSetUser. Errors show a toast taken
 * from LIST_ERROR_INFO.
 */
package com.britenor.xxz.activity.personal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.utils.img.ImageManager;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.framework.view.BritenorImageView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.numberstar.manager.AttentionManager;
import com.britenor.xxz.activity.numberstar.util.NumUtil;
import com.britenor.xxz.activity.personal.entity.BeanEntity;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 明星
 * 
 */
public class PersonalBeanAdapter extends BaseAdapter {

	private List<BeanEntity> list;
	private Context context;

	/**
	 * Direction of the most recent follow tap: 1 follow, 0 unfollow. It is one field for all rows
	 * and is read only when a success message is handled, so it holds whatever the latest tap set
	 * at that moment.
	 */
	private int attention = 1;
	/**
	 * Followed star ids stored as strings; the Handler keeps it in step with the follow replies.
	 */
	private ArrayList<String> list_attentionstar = null;

	public PersonalBeanAdapter(Context context, List<BeanEntity> list) {
		this.context = context;
		this.list = list;
		// The field starts as null, so this check always passes and the cached list is loaded once
		// per adapter.
		if (list_attentionstar == null) {
			list_attentionstar = CacheDataSetUser.sharedInstance(context).getAttentiveStars();
		}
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
		// A null entry takes the else branch and renders the empty layout.
		BeanEntity data = list.get(position);
		ViewHolder holder = null;
		if (data != null) {
			if (convertView == null) {
				holder = new ViewHolder();
				/**
				 * 初始化View
				 */
				convertView = LayoutInflater.from(context).inflate(R.layout.item_personal_beanfansattention_listview, null);
				holder.user_icon = (BritenorImageView) convertView.findViewById(R.id.user_icon);
				holder.img_authenticate = (ImageView) convertView.findViewById(R.id.img_authenticate);
				holder.user_contents_box = (LinearLayout) convertView.findViewById(R.id.user_contents_box);
				holder.user_nick = (CoreTextView) convertView.findViewById(R.id.user_nick);
				holder.user_lv = (Button) convertView.findViewById(R.id.user_lv);
				holder.user_content = (CoreTextView) convertView.findViewById(R.id.user_content);
				holder.button_attention = (Button) convertView.findViewById(R.id.button_attention);
				holder.beanfansattention_line = (LinearLayout) convertView.findViewById(R.id.beanfansattention_line);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
				// Views from the empty layout carry no holder tag, so they are replaced with a
				// fresh star row.
				if (holder == null) {
					holder = new ViewHolder();
					/**
					 * 初始化View
					 */
					convertView = LayoutInflater.from(context).inflate(R.layout.item_personal_beanfansattention_listview, null);
					holder.user_icon = (BritenorImageView) convertView.findViewById(R.id.user_icon);
					holder.img_authenticate = (ImageView) convertView.findViewById(R.id.img_authenticate);
					holder.user_contents_box = (LinearLayout) convertView.findViewById(R.id.user_contents_box);
					holder.user_nick = (CoreTextView) convertView.findViewById(R.id.user_nick);
					holder.user_lv = (Button) convertView.findViewById(R.id.user_lv);
					holder.user_content = (CoreTextView) convertView.findViewById(R.id.user_content);
					holder.button_attention = (Button) convertView.findViewById(R.id.button_attention);
					holder.beanfansattention_line = (LinearLayout) convertView.findViewById(R.id.beanfansattention_line);
					convertView.setTag(holder);

				}
			}
			// The last row hides its separator line so the list ends without a divider.
			if (position == list.size() - 1) {

				holder.beanfansattention_line.setVisibility(android.view.View.GONE);
			}

			/**
			 * 初始化数据
			 */
			initData(holder, position);
			/**
			 * 初始化事件
			 */
			initEvent(holder, position);
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_empty, null);
			convertView.setPadding(0, 100, 0, 0);
		}

		return convertView;
	}

	/**
	 * 初始化数据
	 * 
	 * @param viewHolder
	 * @param position
	 */
	private void initData(ViewHolder viewHolder, int position) {

		final BeanEntity data = list.get(position);
		// Shown again on every bind, whatever state the recycled view had.
		viewHolder.button_attention.setVisibility(View.VISIBLE);

		/**
		 * 初始化明星数据
		 */
		viewHolder.user_nick.setText(data.getStarName());
		viewHolder.user_lv.setVisibility(View.GONE);
		// The raw count is formatted by NumUtil before the fan-count label is prepended.
		viewHolder.user_content.setText("粉丝数：" + NumUtil.sharedInstance().getFansCount(data.getFansCount()));

		ImageManager.load(data.getIcon(), viewHolder.user_icon);

		// Only identity 1 shows the verified badge; other values hide it.
		if (data.getStarIdentity() == 1) {
			viewHolder.img_authenticate.setVisibility(View.VISIBLE);
			viewHolder.img_authenticate.setImageResource(R.drawable.renzheng);

		} else {
			viewHolder.img_authenticate.setVisibility(View.GONE);
		}
		// Only 1 counts as followed; any other value draws the follow state.
		if (data.getIsCollection() == 1) {
			viewHolder.button_attention.setText("已关注");
			viewHolder.button_attention.setTextColor(Color.parseColor("#ffbababa"));
			viewHolder.button_attention.setBackgroundResource(R.drawable.personal_button_background_bababa);
		} else {
			viewHolder.button_attention.setText("关注");
			viewHolder.button_attention.setTextColor(Color.parseColor("#ff3de2bb"));
			viewHolder.button_attention.setBackgroundResource(R.drawable.personal_button_background_3de2bb);
		}

	}

	/**
	 * 初始化事件
	 * 
	 * @param viewHolder
	 * @param position
	 */
	private void initEvent(ViewHolder viewHolder, final int position) {
		// Captured at bind time. The button listener uses this entity, while the two navigation
		// listeners look up list.get(position) again at click time.
		final BeanEntity data = list.get(position);

		viewHolder.user_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				new IntentUtil(context).goStarCommentActivity(list.get(position).getStarId(), Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, false);

			}
		});

		viewHolder.user_contents_box.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				new IntentUtil(context).goStarCommentActivity(list.get(position).getStarId(), Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, false);

			}
		});

		viewHolder.button_attention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Updates the entry and redraws before the request, so the button changes at once
				// whatever the server replies.
				if (data.getIsCollection() == 1) {
					attention = 0;
					data.setIsCollection(0);
					notifyDataSetChanged();
					AttentionManager.sharedInstance(context).cancleAttention(data.getStarId(), new RequestCallBack() {
						@Override
						public void requestsuccess(Object obj) {
							Message msg = new Message();
							msg.what = 0;
							// The row position travels as a boxed Integer; the Handler unboxes it
							// to find the entry again.
							msg.obj = position;

							if (request != null)
								request.sendMessage(msg);
						}

						@Override
						public void requestError(int code, String message) {

							Message msg = new Message();
							// The server's error code becomes msg.what, which selects the default
							// branch of the Handler.
							msg.what = code;
							msg.obj = message;

							if (request != null)
								request.sendMessage(msg);
						}
					});

				} else {
					// Mirror of the unfollow branch: sets the direction to 1 and marks the entry
					// followed before the request.
					attention = 1;
					data.setIsCollection(1);
					notifyDataSetChanged();
					AttentionManager.sharedInstance(context).attention(data.getStarId(), new RequestCallBack() {

						@Override
						public void requestsuccess(Object obj) {
							Message msg = new Message();
							msg.what = 0;
							msg.obj = position;

							if (request != null)
								request.sendMessage(msg);

						}

						@Override
						public void requestError(int code, String message) {
							Message msg = new Message();
							msg.what = code;
							msg.obj = message;

							if (request != null)
								request.sendMessage(msg);

						}
					});
				}
			}
		});

	}

	/**
	 * Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler request = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:

				Object object = msg.obj;
				// Success messages carry the position, so a null object is skipped.
				if (object != null) {
					int position = (Integer) object;
					// Reads the entry by position when the reply arrives, not the entity that was
					// tapped.
					BeanEntity data = list.get(position);
					if (data != null) {
						if (attention == 1) {
							// Ids are compared as strings: star id 42 is stored and checked as
							// "42". The check keeps each id in the list at most once.
							if (!list_attentionstar.contains("" + data.getStarId())) {

								/**
								 * 保存到本地
								 */
								list_attentionstar.add(data.getStarId() + "");
								// Writes the whole list back to the user cache after each change.
								CacheDataSetUser.sharedInstance(context).updateAttentiveStars(list_attentionstar);
							}
						} else {
							// Removes by string value and saves only when the id was present, so
							// an id that is not in the list causes no write.
							if (list_attentionstar.contains("" + data.getStarId())) {
								list_attentionstar.remove(data.getStarId() + "");
								CacheDataSetUser.sharedInstance(context).updateAttentiveStars(list_attentionstar);

							}
						}
					}
				}
				break;
			default:
				// Unknown codes fall back to the generic network-retry message.
				String info = AppServerConstant.LIST_ERROR_INFO.get(msg.what);
				if (info == null) {
					info = "网络出现了点小问题哦，请重试！";
				}
				ToastTools.showLongToast(context, info);
				break;
			}
			// Passes the message on to the base Handler after the switch.
			super.handleMessage(msg);
		}
	};

	/**
	 * 内部类
	 */
	public class ViewHolder {

		/** 明星 头像 */
		public BritenorImageView user_icon;
		/** 明星 认证 */
		public ImageView img_authenticate;
		/** 明星 内容部分 */
		public LinearLayout user_contents_box;
		/** 明星 用户名 */
		public CoreTextView user_nick;
		/** 明星 等级 */
		public Button user_lv;
		/** 明星 粉丝数 */
		public CoreTextView user_content;
		/** 关注 */
		public Button button_attention;
		/** 分割线 */
		public LinearLayout beanfansattention_line;
	}

}
