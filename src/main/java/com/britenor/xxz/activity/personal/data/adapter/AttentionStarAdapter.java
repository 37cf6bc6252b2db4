/*
 * Binds followed stars to grid cells that show a name and a circle-styled head image from the
 * shared icon cache, and lets the owner unfollow a star. Tapping a head opens the unfollow dialog
 * only when userId equals the logged-in id from LoginTesting. Choosing the dialog's single item
 * removes the star from the shared list at once, refreshes the grid, and then posts the star id.
 * respondHandler reports the result and, on errCode 0, sets attentionNull as the grid's empty
 * view. recycle drops the request, views, context and list.
 */
package com.britenor.xxz.activity.personal.data.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britenor.xxz.GlobalCacheInit;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.common.LoginTesting;
import com.britenor.xxz.activity.common.listener.CircleImageCallbackListener;
import com.britenor.xxz.entity.personal.All;
import com.britenor.xxz.entity.personal.AllStar;
import com.britenor.xxz.utils.Url;
import com.britenor.xxz.utils.http.HttpRequest;
import com.britenor.xxz.utils.system.SystemNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AttentionStarAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this with the caller's list, so removals made here also change the
	 * caller's list.
	 */
	private List<AllStar> list = new ArrayList<AllStar>();
	private Context context;
	private LayoutInflater inflater;
	private HttpRequest<All> ThreadRequest;
	/** 用户名ID */
	private String userId = null;
	/** 明细 */
	private GridView listItem;
	private LinearLayout attentionNull;

	public AttentionStarAdapter(List<AllStar> list, Context context,
			String userId, GridView listItem, LinearLayout attentionNull) {
		this.list = list;
		this.context = context;
		this.userId = userId;
		this.listItem = listItem;
		this.attentionNull = attentionNull;
		inflater = LayoutInflater.from(context);
	}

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

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// A Holder is made once per inflated cell and stored in its tag; recycled cells reuse it
		// instead of looking the views up again.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(
					R.layout.personal_activity_attention_item, null);
			holder.starHaed = (ImageView) convertView
					.findViewById(R.id.person_attention_head);
			holder.starName = (TextView) convertView
					.findViewById(R.id.person_attention_starname);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		AllStar star = list.get(position);
		holder.starName.setText(star.getStarName());
		if (star.getHeadPortrait() != null) {
			// 设置标识
			holder.starHaed.setTag("" + star.getHeadPortrait());
			GlobalCacheInit.CACHE_ICON
					.setOnImageCallbackListener(new CircleImageCallbackListener());
			// When get returns false, the built-in empty head is set as a placeholder.
			if (!GlobalCacheInit.CACHE_ICON.get(
					"" + star.getHeadPortrait(), holder.starHaed)) {
				// 设内置空图
				holder.starHaed.setImageResource(R.drawable.head_null);
			}
			GlobalCacheInit.CACHE_ICON.get(
					"" + star.getHeadPortrait(), holder.starHaed);
		}
		// A new listener is set on each bind, so it captures the position the cell now shows, not
		// the one it was first built for.
		holder.starHaed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only the owner's own follow list opens the dialog; for any other user the tap
				// does nothing.
				if (userId.equals(LoginTesting.getUserID(context))) {
					getDialog(position);
				}
			}
		});
		return convertView;
	}

	@SuppressLint("HandlerLeak")
	private Handler respondHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				All all = (All) msg.obj;
				if (all.getErrCode() == 0) {
					Toast.makeText(context, "取消关注成功", Toast.LENGTH_LONG).show();
					// setEmptyView makes the grid show attentionNull whenever the adapter has no
					// items, for example after the last star is removed.
					listItem.setEmptyView(attentionNull);
				} else {
					// Any non-zero errCode shows the server's own message.
					Toast.makeText(context, all.getErrMsg(), Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(context, "网络出现问题", Toast.LENGTH_LONG).show();
			}
			super.handleMessage(msg);
		}
	};

	class Holder {
		/* 头像 */
		public ImageView starHaed;
		/* 关注星昵称 */
		public TextView starName;
		/* 粉丝数量 */
		public TextView fansNumber;
	}

	/* 取消关注提示框 */
	private void getDialog(final int position) {
		final AllStar star = list.get(position);
		final CharSequence[] items = { "取消关注" };
		final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(
				context, R.style.AlertDialog);
		AlertDialog.Builder dialog = new AlertDialog.Builder(contextThemeWrapper);
		dialog.setTitle("您对关注" + star.getStarName() + "操作");
		dialog.setItems(items, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// which is 0 for the only item in the list.
				if (which == 0) {
					if (isNetworkConnected()) {
						// The star is removed before the request is sent, so the cell disappears
						// even if the cancel request later fails.
						String starId = list.get(position).getId();
						list.remove(position);
						AttentionStarAdapter.this.notifyDataSetChanged();
						threadRequest(starId);
					}
				}
			}
		});
		dialog.create();
		dialog.show();

	}

	private void threadRequest(String starId) {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("starID", starId);
		// Each unfollow replaces ThreadRequest, so recycle only reaches the most recent request.
		ThreadRequest = new HttpRequest<All>(context, "POST", data, "utf-8",
				respondHandler, false, All.class);
		ThreadRequest.execute(Url.url(
				"http://api.xingxingzhan.com/Api/UserFollow/cancel.html",
				context));
	}

	private boolean isNetworkConnected() {
		if (!SystemNetwork.isNetworkConnected(context)) {
			Toast.makeText(context, "当前无可用网络，请检查网络状况", Toast.LENGTH_LONG)
					.show();
			return false;
		}
		return true;
	}

	/**
	 * Nulls list and context, so the adapter must not be bound or queried after this call.
	 */
	public void recycle() {
		if (ThreadRequest != null) {
			ThreadRequest.recycle();
		}
		ThreadRequest = null;
		userId = null;
		listItem = null;
		attentionNull = null;
		context = null;
		list.clear();
		list = null;
	}
}
