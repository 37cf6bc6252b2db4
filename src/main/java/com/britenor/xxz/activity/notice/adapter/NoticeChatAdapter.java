/*
 * Binds a list of chat conversation entries to rows showing the sender's avatar, nickname, level,
 * time, emoji-rendered last message and an unread-count badge. A null entry is drawn as an
 * empty-item view instead of a row. Clicking a row passes its entity to a listener registered with
 * setOnChlidItemClickListener, if one is set.
 */
package com.britenor.xxz.activity.notice.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.britenor.framework.core.view.CoreImageView;
import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.utils.img.ImageManager;
import com.britenor.framework.view.BritenorImageView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.numberstar.util.ViewUtils;
import com.britenor.xxz.common.util.IconRandUtil;
import com.britenor.xxz.common.util.emoji.EmojiParser;
import com.britenor.xxz.common.util.emoji.ParseEmojiMsgUtil;
import com.britenor.xxz.service.entity.HeartbeatChatNewsEntity;

import java.util.List;

@SuppressLint("InflateParams")
public class NoticeChatAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list is held by reference; the caller changes it and then notifies the adapter.
	 * Null elements are allowed and shown as the empty item.
	 */
	private List<HeartbeatChatNewsEntity> list;
	/**
	 * Optional; while it is null, row clicks do nothing.
	 */
	private OnChlidItemClickListener listener;

	public NoticeChatAdapter(Context context, List<HeartbeatChatNewsEntity> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the entity, so callers get an Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HeartbeatChatNewsEntity data = list.get(position);
		if (data != null) {
			ViewHolder holder = null;
			// An empty-item view inflated below carries no holder tag, so a recycled one gives a
			// null holder, and the branch below then inflates a fresh row.
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated with a null parent, so the root's layout params from the XML are not
				// applied.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_notice_chat_list, null);
				holder.user_icon = (BritenorImageView) convertView.findViewById(R.id.user_icon);
				holder.user_type = (CoreImageView) convertView.findViewById(R.id.user_type);
				holder.user_number = (CoreTextView) convertView.findViewById(R.id.user_number);
				holder.user_name = (CoreTextView) convertView.findViewById(R.id.user_name);
				holder.user_lv = (Button) convertView.findViewById(R.id.user_lv);
				holder.user_time = (CoreTextView) convertView.findViewById(R.id.user_time);
				holder.user_content = (CoreTextView) convertView.findViewById(R.id.user_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				if (holder == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.item_notice_chat_list, null);
					holder.user_icon = (BritenorImageView) convertView.findViewById(R.id.user_icon);
					holder.user_type = (CoreImageView) convertView.findViewById(R.id.user_type);
					holder.user_number = (CoreTextView) convertView.findViewById(R.id.user_number);
					holder.user_name = (CoreTextView) convertView.findViewById(R.id.user_name);
					holder.user_lv = (Button) convertView.findViewById(R.id.user_lv);
					holder.user_time = (CoreTextView) convertView.findViewById(R.id.user_time);
					holder.user_content = (CoreTextView) convertView.findViewById(R.id.user_content);
					convertView.setTag(holder);
				}
			}
			ImageManager.load(data.getSenderIcon(), holder.user_icon, IconRandUtil.getIconRand());
			// The type icon is hidden on every row.
			holder.user_type.setVisibility(View.GONE);
			holder.user_name.setText(data.getSenderNickname());
			// A level of 3 shows as "LV.3".
			holder.user_lv.setText("LV." + data.getSenderLevel());
			// 设置时间
			ViewUtils.sharedInstance().setTime(data.getSendTime(), holder.user_time);
			// Content is first converted by EmojiParser, then turned into a SpannableString with
			// expression images.
			String content = EmojiParser.getInstance(context).parseEmoji(data.getChatContent());
			SpannableString spannableString = ParseEmojiMsgUtil.getExpressionString(context, content);
			holder.user_content.setText(spannableString);
			// A count of 5 shows "5"; zero or less hides the badge and resets its text, so a
			// recycled row does not keep an old count.
			if (data.getMessageCount() > 0) {
				holder.user_number.setVisibility(View.VISIBLE);
				holder.user_number.setText(String.valueOf(data.getMessageCount()));
			} else {
				holder.user_number.setVisibility(View.GONE);
				holder.user_number.setText(String.valueOf(0));
			}
			// A new listener is set on each bind and captures this row's entity, so a recycled
			// view reports the entity it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.ItemClick(data);
					}
				}
			});
		} else {
			// An empty view is always inflated fresh for a null entry; the top padding of 100 is
			// in pixels.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_empty, null);
			convertView.setPadding(0, 100, 0, 0);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	public class ViewHolder {
		public BritenorImageView user_icon;
		public CoreImageView user_type;
		public CoreTextView user_name;
		public Button user_lv;
		public CoreTextView user_time;
		public CoreTextView user_content;
		public CoreTextView user_number;
	}

	public void setOnChlidItemClickListener(OnChlidItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnChlidItemClickListener {
		void ItemClick(HeartbeatChatNewsEntity data);
	}

}
