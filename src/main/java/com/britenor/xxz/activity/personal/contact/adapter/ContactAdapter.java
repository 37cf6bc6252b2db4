/*
 * Binds the shared contact list to the rows of the contact screen, turning each Contact into an
 * avatar, a shortened name, a signature, a channel, a relative time, a sex icon and an age text. A
 * null entry in the list is drawn as a full empty-state row whose text depends on contactType.
 * Tapping any contact row opens that user's profile. Rows keep their child views in a Holder set
 * as the view tag, so recycled rows skip the view lookups.
 */
package com.britenor.xxz.activity.personal.contact.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britenor.xxz.GlobalCacheInit;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.common.listener.CircleImageCallbackListener;
import com.britenor.xxz.activity.personal.data.PersonalDataActivity;
import com.britenor.xxz.entity.personal.Contact;
import com.britenor.xxz.utils.system.SystemTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ContactAdapter extends BaseAdapter {

	private Holder holder;
	private Contact contact;
	private Context context;
	private int contactType;
	/**
	 * This array is indexed by contactType: 1 gives the no-follows text and 2 gives the no-fans
	 * text.
	 */
	private String[] emptyText = {
			"", "你尚未关注任何人~", "你还没有粉丝，去频道里和大家打个招呼吧~"
	};

	/**
	 * The constructor replaces this with the caller's list, so the adapter and the activity share
	 * one list.
	 */
	private List<Contact> list = new ArrayList<Contact>();

	public ContactAdapter(List<Contact> list, Context context, int contactType) {
		this.list = list;
		this.context = context;
		this.contactType = contactType;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		contact = list.get(position);

		if (convertView == null || contact == null || convertView.getTag() == null) {
			// A null entry is the empty-state row, inflated fresh each time; a recycled view without
			// a Holder tag (an empty-state row) is replaced by a new contact row.
			if (contact == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.activity_listview_empty_full, null);
				TextView emptyTextView = (TextView) convertView.findViewById(R.id.activity_empty_text);
				emptyTextView.setText(emptyText[contactType]);

				return convertView;
			}

			convertView = LayoutInflater.from(context).inflate(
					R.layout.personal_contact_view_item, null);

			holder = new Holder();

			holder.head = (ImageView) convertView.findViewById(R.id.person_contact_item_head);
			holder.name = (TextView) convertView.findViewById(R.id.person_contact_item_name);
			holder.idiograph = (TextView) convertView.findViewById(R.id.person_contact_item_idiograph);
			holder.channel = (TextView) convertView.findViewById(R.id.person_contact_item_channel);
			holder.time = (TextView) convertView.findViewById(R.id.person_contact_item_time);
			holder.sex = (ImageView) convertView.findViewById(R.id.person_contact_item_usersex);
			holder.age = (TextView) convertView.findViewById(R.id.person_contact_item_userage);

			convertView.setTag(holder);
			
		} else {
			holder = (Holder) convertView.getTag();
		}

		// 每次绑定时设置，复用的行也打开当前联系人的资料
		final String id = contact.getId();
		// Integer.valueOf throws NumberFormatException when the row is tapped if the id is not a
		// decimal integer.
		convertView.findViewById(R.id.contact_item).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersonalDataActivity.class);
				intent.putExtra("userId", Integer.valueOf(id));
				
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				context.startActivity(intent);
			}
		});

		if (contact.getHead() != null) {
			// The tag records which icon key this ImageView expects. When the cache lookup returns
			// false, the placeholder head image is set.
			holder.head.setTag(contact.getHead() + "");
			GlobalCacheInit.CACHE_ICON
					.setOnImageCallbackListener(new CircleImageCallbackListener());
			if (!GlobalCacheInit.CACHE_ICON.get(contact.getHead() + "", holder.head)) {
				holder.head.setImageResource(R.drawable.head_null);
			}
			GlobalCacheInit.CACHE_ICON.get(contact.getHead() + "", holder.head);
		}
		
		String name = contact.getName();
		// Names longer than 9 characters are cut to 8 characters plus an ellipsis, so a
		// 12-character name is shown as 9 characters.
		if(name.length() > 9) {
			name = name.substring(0, 8)+"…";
		}
		holder.name.setText(name);
		holder.idiograph.setText(contact.getIdiograph());
		holder.channel.setText(contact.getChannel());
		// getTime must hold a numeric timestamp string; Long.valueOf throws NumberFormatException
		// for anything else, including null.
		holder.time.setText(SystemTime.StampProcessTime(Long
				.valueOf(contact.getTime())));

		/**
		 * 用户性别
		 */
		if (Integer.valueOf(contact.getSex()) == 0) {
			holder.sex.setImageResource(R.drawable.personal_top_sex_b);
		} else {
			holder.sex.setImageResource(R.drawable.personal_top_sex_g);
		}

		/**
		 * 用户年龄
		 */
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// The activity fills the age slot with the birth year, so the value shown is the current
		// year minus that year, whether or not the birthday has passed. For example, a birth year
		// 30 below the current year shows 30.
		year -= Integer.valueOf(contact.getAge());
		holder.age.setText(year + "");

		return convertView;
	}

	/**
	 * 优化内存
	 */
	public void recycle() {
		// Dropping these references means the adapter no longer holds the activity. getView must
		// not run after this, because it uses context to inflate rows.
		contact = null;
		context = null;
		holder = null;
	}

	class Holder {
		public ImageView head;
		public TextView name;
		public TextView idiograph;
		public TextView channel;
		public TextView time;
		public ImageView sex;
		public TextView age;
	}
}
