/*
 * Binds chat messages to bubble rows: a direction of 0 puts the message on the left with the
 * friend's icon, and any other value puts it on the right with the user's own icon. Right-side
 * rows also show an error icon for failed sends, and a date header on the first row or when at
 * least 180 time units have passed since the previous row. Long-pressing either message text opens
 * the copy dialog from CopyContentUtil. Null entries are drawn as an empty-item view.
 */
package com.britenor.xxz.activity.notice.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.utils.img.ImageManager;
import com.britenor.framework.utils.tools.DateTools;
import com.britenor.framework.view.BritenorImageView;
import com.britenor.xxz.R;
import com.britenor.xxz.common.util.CopyContentUtil;
import com.britenor.xxz.common.util.IconRandUtil;
import com.britenor.xxz.common.util.emoji.EmojiParser;
import com.britenor.xxz.common.util.emoji.ParseEmojiMsgUtil;
import com.britenor.xxz.service.entity.HeartbeatchatDetailsEntity;

import java.util.List;

public class NoticeChatMessageAdapter extends BaseAdapter {
	private Context context;
	private List<HeartbeatchatDetailsEntity> list;
	/**
	 * The two icons are fixed for the whole adapter: every left row uses friendsIcon and every
	 * right row uses myIcon, whatever the message says.
	 */
	private String friendsIcon;
	private String myIcon;
	/**
	 * Kept as a field and reassigned on each getView call, so it refers only to the row currently
	 * being bound.
	 */
	private ViewHolder holder;
	// 长按复制
	View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			String content = "";
			switch (v.getId()) {
			case R.id.left_user_message:
				content = ((CoreTextView) v).getText().toString();
				break;
			case R.id.right_user_message:
				content = ((CoreTextView) v).getText().toString();
				break;
			}
			CopyContentUtil.sharedInstance().showDailog(content, context);
			return false;
		}
	};

	public NoticeChatMessageAdapter(Context context, List<HeartbeatchatDetailsEntity> list, String friendsIcon, String myIcon) {
		super();
		this.context = context;
		this.list = list;
		this.friendsIcon = friendsIcon;
		this.myIcon = myIcon;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the message entity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 消息发送状态 0：正在发送 1：发送成功 其他：发送失败
	 * **/
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HeartbeatchatDetailsEntity data = list.get(position);
		if (data != null) {
			// An empty-item view carries no holder tag, so a recycled one gives a null holder and
			// a fresh row is inflated in the branch below.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_notice_chat_message_list, null);
				holder.message_left = (LinearLayout) convertView.findViewById(R.id.message_left);
				holder.left_user_icon = (BritenorImageView) convertView.findViewById(R.id.left_user_icon);
				holder.left_user_message = (CoreTextView) convertView.findViewById(R.id.left_user_message);

				holder.message_right = (LinearLayout) convertView.findViewById(R.id.message_right);
				holder.message_right_date = (LinearLayout) convertView.findViewById(R.id.message_right_date);
				holder.message_right_date_text = (CoreTextView) convertView.findViewById(R.id.message_right_date_text);

				holder.message_right_error = (LinearLayout) convertView.findViewById(R.id.message_right_error);
				holder.message_right_error_text = (CoreTextView) convertView.findViewById(R.id.message_right_error_text);

				holder.right_user_icon = (BritenorImageView) convertView.findViewById(R.id.right_user_icon);
				holder.right_user_message = (CoreTextView) convertView.findViewById(R.id.right_user_message);
				holder.right_user_error = (BritenorImageView) convertView.findViewById(R.id.right_user_error);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				if (holder == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.item_notice_chat_message_list, null);
					holder.message_left = (LinearLayout) convertView.findViewById(R.id.message_left);
					holder.left_user_icon = (BritenorImageView) convertView.findViewById(R.id.left_user_icon);
					holder.left_user_message = (CoreTextView) convertView.findViewById(R.id.left_user_message);

					holder.message_right = (LinearLayout) convertView.findViewById(R.id.message_right);
					holder.message_right_date = (LinearLayout) convertView.findViewById(R.id.message_right_date);
					holder.message_right_date_text = (CoreTextView) convertView.findViewById(R.id.message_right_date_text);

					holder.message_right_error = (LinearLayout) convertView.findViewById(R.id.message_right_error);
					holder.message_right_error_text = (CoreTextView) convertView.findViewById(R.id.message_right_error_text);

					holder.right_user_icon = (BritenorImageView) convertView.findViewById(R.id.right_user_icon);
					holder.right_user_message = (CoreTextView) convertView.findViewById(R.id.right_user_message);
					holder.right_user_error = (BritenorImageView) convertView.findViewById(R.id.right_user_error);
					convertView.setTag(holder);
				}
			}
			// Only 0 means the friend's side; every other direction is drawn as the user's own
			// message.
			if (data.getSenderDirection() == 0) {// 左边
				holder.message_left.setVisibility(View.VISIBLE);
				holder.message_right.setVisibility(View.GONE);
				ImageManager.load(friendsIcon, holder.left_user_icon, IconRandUtil.getIconRand());
				String content = EmojiParser.getInstance(context).parseEmoji(data.getChatContent());
				SpannableString spannableString = ParseEmojiMsgUtil.getExpressionString(context, content);
				holder.left_user_message.setText(spannableString);
			} else {// 右边
				holder.message_left.setVisibility(View.GONE);
				holder.message_right.setVisibility(View.VISIBLE);
				ImageManager.load(myIcon, holder.right_user_icon, IconRandUtil.getIconRand());
				String content = EmojiParser.getInstance(context).parseEmoji(data.getChatContent());
				SpannableString spannableString = ParseEmojiMsgUtil.getExpressionString(context, content);
				holder.right_user_message.setText(spannableString);
				// Status 0 (sending) and 1 (sent) both hide the error icon; any other value, such
				// as 2, shows it.
				if (data.getSenderSuccess() == 0) {// 正在发送
					holder.right_user_error.setVisibility(View.GONE);
				} else if (data.getSenderSuccess() == 1) {// 发送成功
					holder.right_user_error.setVisibility(View.GONE);
				} else {// 发送失败
					holder.right_user_error.setVisibility(View.VISIBLE);
				}
				// The first row always gets a date header, with the send time passed to DateTools
				// as a string.
				if (position == 0) {// 第一条显示
					holder.message_right_date.setVisibility(View.VISIBLE);
					holder.message_right_date_text.setText(DateTools.timeStamp2Date(String.valueOf(data.getSendTime()), null));
				} else {// 判断是否在3分钟内
					// Times are compared as seconds: with a previous time of 1000, a current time
					// of 1180 gives 180 and shows the header, while 1179 hides it.
					HeartbeatchatDetailsEntity LastData = list.get(position - 1);
					if (data.getSendTime() - LastData.getSendTime() >= 3 * 60) {// 超出3分钟
						holder.message_right_date.setVisibility(View.VISIBLE);
						holder.message_right_date_text.setText(DateTools.timeStamp2Date(String.valueOf(data.getSendTime()), null));
					} else {
						holder.message_right_date.setVisibility(View.GONE);
					}
				}
			}
			// Both listeners are set on every bind even though only one side is visible, so the
			// left and right texts of recycled rows always keep the copy action.
			holder.left_user_message.setOnLongClickListener(onLongClickListener);
			holder.right_user_message.setOnLongClickListener(onLongClickListener);
		} else {
			// Null entries always get a freshly inflated empty view with 100 pixels of top
			// padding.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_empty, null);
			convertView.setPadding(0, 100, 0, 0);
		}
		return convertView;
	}

	/**
	 * Caches the child views of both bubble sides so a recycled row skips the lookups.
	 */
	public class ViewHolder {
		public LinearLayout message_left;
		public BritenorImageView left_user_icon;
		public CoreTextView left_user_message;

		public LinearLayout message_right;
		public LinearLayout message_right_date;
		public CoreTextView message_right_date_text;

		public LinearLayout message_right_error;
		public CoreTextView message_right_error_text;

		public BritenorImageView right_user_icon;
		public CoreTextView right_user_message;
		public BritenorImageView right_user_error;
		public BritenorImageView right_user_loading;
	}
}
