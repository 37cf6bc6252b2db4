/*
 * Lists PrivacyEntity users with icon, nickname, level and signature, and lets the signed-in user
 * remove one by long-pressing and confirming in a DeleteDialog. On confirm, the row is taken out
 * of the shared list at once, the view is refreshed, and a UserAction request is sent. The
 * request's action code depends on the constructor flag. Results come back through callBack, which
 * forwards them as Messages to the request Handler. That Handler shows a toast for error codes and
 * ignores success.
 */
package com.britenor.xxz.activity.personal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.utils.img.ImageManager;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.framework.view.BritenorImageView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.personal.entity.PrivacyEntity;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.dialog.DeleteDialog;
import com.britenor.xxz.common.util.TokenUtil;

import java.util.List;

public class PersonalPrivacyAdapter extends BaseAdapter {

	private Context context;
	private List<PrivacyEntity> list;
	/**
	 * Chooses the server action sent on removal: true sends action 4, false sends action 6.
	 */
	private boolean flag;

	public PersonalPrivacyAdapter(Context context,
			List<PrivacyEntity> list, boolean flag) {
		this.list = list;
		this.context = context;
		this.flag = flag;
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
		final PrivacyEntity data = list.get(position);
		// Null entries stand for the empty state and use the untagged placeholder layout with 100
		// px top padding.
		if (data == null) { // 当没有数据时显示
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_empty,null);
			convertView.setPadding(0, 100, 0, 0);
		} else {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_personal_setup_privacy, null);
				holder.user_icon_box = (LinearLayout) convertView
						.findViewById(R.id.user_icon_box);
				holder.user_icon = (BritenorImageView) convertView
						.findViewById(R.id.user_icon);
				holder.user_nick = (CoreTextView) convertView
						.findViewById(R.id.user_nick);
				holder.user_lv = (Button) convertView.findViewById(R.id.user_lv);

				holder.user_content = (CoreTextView) convertView
						.findViewById(R.id.user_content);
				holder.beanfansattention_line = (LinearLayout) convertView
						.findViewById(R.id.beanfansattention_line);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A null tag means the recycled view was the empty placeholder, so a real row is
				// inflated.
				if (holder == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.item_personal_setup_privacy, null);
					holder.user_icon_box = (LinearLayout) convertView
							.findViewById(R.id.user_icon_box);
					holder.user_icon = (BritenorImageView) convertView
							.findViewById(R.id.user_icon);
					holder.user_nick = (CoreTextView) convertView
							.findViewById(R.id.user_nick);
					holder.user_lv = (Button) convertView.findViewById(R.id.user_lv);

					holder.user_content = (CoreTextView) convertView
							.findViewById(R.id.user_content);
					holder.beanfansattention_line = (LinearLayout) convertView
							.findViewById(R.id.beanfansattention_line);

					convertView.setTag(holder);
				}
			}
			// Only the last row hides its divider; with 3 rows, only position 2 does.
			if (position == list.size() - 1) {
				holder.beanfansattention_line.setVisibility(View.GONE);
			} else {
				holder.beanfansattention_line.setVisibility(View.VISIBLE);
			}
			initData(holder, position);
			// convertView is passed so the long-press listener goes on the whole row; it is
			// replaced on every bind.
			initEvent(holder, position,convertView);
		}
		return convertView;
	}

	private void initData(ViewHolder holder, int position) {
		final PrivacyEntity data = list.get(position);
		ImageManager.load(data.getIcon(), holder.user_icon);
		holder.user_nick.setText(data.getNickname());
		holder.user_lv.setText(data.getUserLevel());
		holder.user_content.setText(data.getSignature());
	}

	private void initEvent(final ViewHolder holder,final int position, View convertView) {
		// data is read before any removal, so the request below still carries the uid of the row
		// the user pressed.
		final PrivacyEntity data = list.get(position);
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				DeleteDialog delete = new DeleteDialog(context,
						new DeleteDialog.onDeleteClickListener() {
							@Override
							public void deleteClick() {
								// Removing shifts every later row up one position.
								// notifyDataSetChanged rebinds those rows, which reinstalls their
								// listeners with the new positions.
								list.remove(position);
								notifyDataSetChanged();
								int actionFlag = 0;
								if (flag) {
									actionFlag = 4;
								} else {
									actionFlag = 6;
								}
								// The request is sent after the local removal, and the row is not
								// put back whatever the result.
								ConnectUtil.sharedInstance()
										.UserAction(
												null,
												Integer.parseInt(CacheDataSetUser.sharedInstance(context).getUid()),
												data.getUid(),
												actionFlag,
												CacheDataSetUser.sharedInstance(
														context)
														.getAccessToken(),
												callBack);
							}
						});
				delete.show();
				// Returning false leaves the long press unconsumed by this listener.
				return false;
			}
		});
	}
	/**
	 * Turns network results into Messages. Success becomes what 0 with the response as obj. Error
	 * 10006 only triggers a new token and sends no message. Any other error becomes a message
	 * whose what is the error code and whose obj is the response text.
	 */
	private RequestCallBack callBack = new RequestCallBack() {

		@Override
		public void requestsuccess(Object responseContent) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = responseContent;
			if (request != null) {
				request.sendMessage(msg);
			}
		}

		@Override
		public void requestError(int what, String responseContent) {
			if (what == 10006) {
				TokenUtil.createToken(context);// 生成新的token
			} else {
				Message msg = new Message();
				msg.what = what;
				msg.obj = responseContent;
				if (request != null) {
					request.sendMessage(msg);
				}
			}

		}
	};
	@SuppressLint("HandlerLeak")
	private Handler request = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;
			default:
				// Error text is looked up by code in LIST_ERROR_INFO; a code with no entry falls
				// back to a generic "network had a small problem, please retry" message.
				String str = AppServerConstant.LIST_ERROR_INFO.get(msg.what);
				if (str == null) {
					str = "网络出现了点小问题哦，请重试！";
				}
				ToastTools.showLongToast(context, str);
				break;
			}
			// The message is also passed on to Handler's default handling after the switch.
			super.handleMessage(msg);
		}
	};

	/**
	 * Caches the row's child views so findViewById runs only when a row is inflated.
	 */
	public class ViewHolder {
		public LinearLayout user_icon_box;
		public BritenorImageView user_icon;
		public CoreTextView user_nick;
		public Button user_lv;
		public CoreTextView user_content;
		public LinearLayout beanfansattention_line;
	}

}
