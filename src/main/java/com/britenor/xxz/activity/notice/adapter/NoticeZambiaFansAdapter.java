/*
 * Fills a list of like notifications, one row per ZambiaEntity, showing who liked the user's
 * comment or topic, when, and an optional thumbnail. getView binds each row through a ViewHolder
 * cached in the row's tag and sets taps to open the actor's profile or the topic. A long press on
 * the content or image area opens a DeleteDialog; confirming sends a delete request and removes
 * the entry from the shared list straight away, without waiting for the reply. A null entry
 * renders an empty-state layout, and deleting the last entry inserts such a null so the list shows
 * that placeholder instead of nothing.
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
import com.britenor.xxz.activity.notice.entity.ZambiaEntity;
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
public class NoticeZambiaFansAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, build IntentUtil helpers and read the cached user; held for the
	 * adapter's lifetime.
	 */
	private Context context;
	/**
	 * The caller's own list: LongClick removes from it and may add a null to it, so the caller
	 * sees those changes. Entries may be null.
	 */
	private List<ZambiaEntity> list;

	public NoticeZambiaFansAdapter(Context context, List<ZambiaEntity> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Entries can be null; the else branch at the end renders those as an empty-state row.
		final ZambiaEntity data = list.get(position);

		if (data != null) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_notice_dynamic_list, null);

				holder.user_icon = (BritenorImageView) convertView.findViewById(R.id.user_icon);
				holder.user_content_box = (LinearLayout) convertView.findViewById(R.id.user_content_box);
				holder.user_nickname = (CoreTextView) convertView.findViewById(R.id.user_nickname);
				holder.user_lv = (Button) convertView.findViewById(R.id.user_lv);
				holder.user_time = (CoreTextView) convertView.findViewById(R.id.user_time);
				holder.dynamic_content = (CoreTextView) convertView.findViewById(R.id.dynamic_content);
				holder.dynamic_image_box = (LinearLayout) convertView.findViewById(R.id.dynamic_image_box);
				holder.dynamic_image = (CoreImageView) convertView.findViewById(R.id.dynamic_image);
				convertView.setTag(holder);
			} else {
				// A recycled view may be the untagged empty-state layout from a null entry, so a
				// missing holder means a fresh row is inflated instead of reusing that view.
				holder = (ViewHolder) convertView.getTag();
				if (holder == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.item_notice_dynamic_list, null);

					holder.user_icon = (BritenorImageView) convertView.findViewById(R.id.user_icon);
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
			// Shows, for example, "LV.3" for actorLevel 3.
			holder.user_lv.setText("LV." + data.getActorLevel());
			ViewUtils.sharedInstance().setTime(data.getBehaviorTime(), holder.user_time);

			String desc;
			// A positive replyId means the like was on a comment and gives the "liked my comment"
			// text; zero or a negative value falls back to the topic text.
			if (data.getReplyId() > 0L) {
				desc = "赞了我的评论";
			} else {
				desc = "赞了我的话题";
			}
			holder.dynamic_content.setText(desc);

			// Null and empty picture both hide the thumbnail with GONE, and only a non-empty
			// string is loaded; visibility is set on both paths because a recycled row could
			// otherwise keep the previous entry's image.
			if (data.getPicture() != null) {
				if (!data.getPicture().equals("")) {
					holder.dynamic_image.setVisibility(View.VISIBLE);
					ImageManager.load(data.getPicture(), holder.dynamic_image);
				} else {
					holder.dynamic_image.setVisibility(View.GONE);
				}
			} else {
				holder.dynamic_image.setVisibility(View.GONE);
			}

			// Listeners are set again on every bind, so a recycled row never keeps an earlier
			// entry's data in an old closure.
			holder.user_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the actor's profile only when isFastDoubleClick returns true.
					if (IntentUtil.isFastDoubleClick()) {
						IntentUtil intent = new IntentUtil(context);
						intent.goPersonalActivity(data.getActorId(), Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT, false);
					}
				}
			});

			// The content area and the image area both open the topic screen with the same topicId
			// and replyId; replyId is 0 or less for topic likes.
			holder.user_content_box.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtil intent = new IntentUtil(context);
					intent.goStarInfoActivity(data.getTopicId(), data.getReplyId(), Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, false);
				}
			});

			holder.dynamic_image_box.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtil intent = new IntentUtil(context);
					intent.goStarInfoActivity(data.getTopicId(), data.getReplyId(), Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, false);
				}
			});

			holder.user_content_box.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Returning true consumes the long press, so no normal click follows it.
					LongClick(position);
					return true;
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
			// Null entry: shows the empty layout with 100 px of top padding. This view gets no
			// holder tag, which is why the reuse path above checks for a null tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_empty, null);
			convertView.setPadding(0, 100, 0, 0);
		}

		return convertView;
	}

	/**
	 * Shows a confirmation dialog for the entry at the position captured at bind time; nothing is
	 * sent or removed until deleteClick runs.
	 */
	private void LongClick(final int position) {
		DeleteDialog delete = new DeleteDialog(context, new DeleteDialog.onDeleteClickListener() {
			@Override
			public void deleteClick() {
				try {
					List<Integer> listId = new ArrayList<>();
					// The notice id goes into a one-element list of ints for the request.
					listId.add((int) list.get(position).getId());

					String uid = CacheDataSetUser.sharedInstance(context).getUid();
					String accessToken = CacheDataSetUser.sharedInstance(context).getAccessToken();
					// Sends the delete with the cached uid parsed as an int, the value 2, the id
					// list and the access token; the first argument is passed as null.
					ConnectUtil.sharedInstance().DeleteNotice(null, Integer.parseInt(uid), 2, listId, accessToken,
							new RequestCallBack() {
								@Override
								public void requestsuccess(Object obj) {
								}

								@Override
								public void requestError(int code, String msg) {
									// Error code 10006 calls TokenUtil.createToken; other errors
									// and success are ignored.
									if (code == 10006) {
										TokenUtil.createToken(context);
									}
								}
							});
					// Removal runs right after the request is issued, not in requestsuccess, so
					// the row disappears even if the server call later fails.
					list.remove(position);
					// An emptied list gets a single null appended so getCount stays 1 and getView
					// shows the empty-state row; for example, deleting the only notice leaves
					// [null].
					if (list.size() <= 0) {
						list.add(null);
					}
					// Redraws the rows, so entries after the removed one move up by one position.
					notifyDataSetChanged();
				} catch (JSONException e) {
					// If DeleteNotice throws, the trace is only printed, and the local removal
					// above is skipped, so the row stays.
					e.printStackTrace();
				}
			}
		});
		delete.show();
	}

	/**
	 * Caches one row's child views in the row's tag so rebinding skips findViewById.
	 */
	public class ViewHolder {
		public BritenorImageView user_icon;
		public LinearLayout user_content_box;
		public CoreTextView user_nickname;
		public Button user_lv;
		public CoreTextView user_time;
		public CoreTextView dynamic_content;
		public LinearLayout dynamic_image_box;
		public CoreImageView dynamic_image;
	}
}
