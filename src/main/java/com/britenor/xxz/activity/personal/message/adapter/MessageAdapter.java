/*
 * Binds a list of MessageDataEntity items to message rows, with a null entry standing for the "no
 * messages" placeholder. getView picks one of two layouts and tells them apart by the view tag:
 * message rows carry a Holder tag and the placeholder never gets one, so a recycled view is reused
 * only when its tag state matches the entry. The holder and the current message are fields shared
 * across calls, and each call overwrites them. Rows of type 0 show an official badge, while other
 * rows show age and sex and open the sender's profile when the icon is tapped.
 */
package com.britenor.xxz.activity.personal.message.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.britenor.xxz.activity.personal.data.PersonalDataActivity;
import com.britenor.xxz.entity.personal.MessageDataEntity;
import com.britenor.xxz.utils.system.SystemTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MessageAdapter extends BaseAdapter{

	/**
	 * The constructor replaces this with the caller's list without copying it, so later changes
	 * the caller makes to that list show up in the rows.
	 */
	private List<MessageDataEntity> messageList = new ArrayList<MessageDataEntity>();
	private MessageDataEntity message;
	private Context context;
	
	private Holder holder;
	
	/**
	 * Read once when the adapter is built, so ages are computed against the year at creation time,
	 * not at draw time.
	 */
	private Calendar cal = Calendar.getInstance();

	public MessageAdapter(List<MessageDataEntity> list,Context context){
		this.messageList = list;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		message = messageList.get(position);
		if (message == null) {
			// A null entry needs the untagged empty layout, so a recycled view that carries a tag
			// is a message row and cannot be reused here.
			if (convertView == null || convertView.getTag() != null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.activity_listview_empty_full, parent, false);

				holder = new Holder();
				holder.txt_nodata = (TextView) convertView
						.findViewById(R.id.activity_empty_text);

				holder.txt_nodata.setText(R.string.no_data_personal_msg);
			}
		} else {
			// A missing or untagged view (the empty layout) is replaced with a fresh message row,
			// and its Holder is stored as the tag for later reuse.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.personal_message_list_item, null);

				holder = new Holder();

				holder.userIcon = (ImageView) convertView
						.findViewById(R.id.person_message_item_image);
				holder.userNickname = (TextView) convertView
						.findViewById(R.id.person_message_item_xiao);
				holder.sendTime = (TextView) convertView
						.findViewById(R.id.person_message_item_time);
				holder.userAge = (TextView) convertView
						.findViewById(R.id.person_message_item_userage);
				holder.userSex = (ImageView) convertView
						.findViewById(R.id.person_message_item_usersex);
				holder.content  = (TextView) convertView
						.findViewById(R.id.person_message_item_explain);
				holder.sexAgeLayout = (RelativeLayout) convertView
						.findViewById(R.id.person_message_sex_age);
				holder.official = (TextView) convertView
						.findViewById(R.id.person_message_item_authentication);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			if (message.getFromUserIcon() != null) {

				// The icon key is stored on the view before the cache lookup, and a false return
				// from get shows the head_null placeholder.
				holder.userIcon.setTag("" + message.getFromUserIcon());
				GlobalCacheInit.CACHE_ICON
						.setOnImageCallbackListener(new CircleImageCallbackListener());

				if (!GlobalCacheInit.CACHE_ICON.get(""
						+ message.getFromUserIcon(), holder.userIcon)) {
					holder.userIcon.setImageResource(R.drawable.head_null);
				}

				GlobalCacheInit.CACHE_ICON.get(""
						+ message.getFromUserIcon(), holder.userIcon);
			}
			holder.userNickname.setText(message.getFromUserNick());
			holder.sendTime.setText(SystemTime.StampProcessTime(message.getMessageTime()));
			holder.content.setText(message.getMessageContent());
			
			// The listener is cleared because a recycled row may still hold a profile listener
			// left by a different sender.
			if (message.getMessageType() == 0) {
				holder.sexAgeLayout.setVisibility(View.GONE);
				holder.official.setVisibility(View.VISIBLE);
				holder.userIcon.setOnClickListener(null);

			} else {

				holder.sexAgeLayout.setVisibility(View.VISIBLE);
				holder.official.setVisibility(View.GONE);

				int nowYear = cal.get(Calendar.YEAR);
				int bornYear = message.getFromUserBornYear();

				// A born year of 0 is shown as age 20. Otherwise the age is the year difference:
				// with current year Y and bornYear Y-25 the row shows 25.
				if (bornYear == 0) {
					holder.userAge.setText(String.valueOf(20));
				} else {
					String userAge = String.valueOf(nowYear - bornYear);
					holder.userAge.setText(userAge);
				}

				// Only sex 1 gets personal_top_sex_b, and every other value, including 0, falls to
				// personal_top_sex_g.
				if (message.getFromUserSex() == 1) {
					holder.userSex
							.setBackgroundResource(R.drawable.personal_top_sex_b);
				} else {
					holder.userSex
							.setBackgroundResource(R.drawable.personal_top_sex_g);
				}
				
				// Copied into a final local so the listener keeps this row's sender after the
				// shared message field moves on to another position.
				final int userId = message.getFromUserId();

				holder.userIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								PersonalDataActivity.class);
						intent.putExtra("userId", userId);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						context.startActivity(intent);
					}
				});
				
			}
		}
		return convertView;
	}

	class Holder {
		public ImageView userIcon;
		public TextView userNickname;
		public TextView sendTime;
		
		public TextView userAge;   //性别年龄布局用法
		public ImageView userSex;  //性别年龄布局用法
		
		public TextView content;
		
		public RelativeLayout sexAgeLayout;
		public TextView official;
		
		private TextView txt_nodata;

	}
}
