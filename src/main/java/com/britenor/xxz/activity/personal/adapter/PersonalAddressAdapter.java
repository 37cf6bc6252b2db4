/*
 * Feeds a list view with delivery addresses and turns each row's controls into server calls. Each
 * row shows the consignee, phone and a "province city address" line, plus a default checkbox and
 * edit and delete buttons; a null entry shows an empty-item layout instead. Checking the box
 * clears the default flag on every entry, sets it on this one, redraws and sends the change
 * through ConnectUtil with action code 2. Edit opens the address edit screen for a result, passing
 * the entry's fields as string extras. Delete asks for confirmation, removes the row locally and
 * then sends action code 3. Server replies pass through callBack into the request Handler, where
 * failures become a toast.
 */
package com.britenor.xxz.activity.personal.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.personal.entity.AddressEntity;
import com.britenor.xxz.activity.personal.setup.PersonalSetupAddressEditActivity;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.dialog.LoginPromptDialog;
import com.britenor.xxz.common.util.CommonUtil;
import com.britenor.xxz.common.util.TokenUtil;

import java.util.List;

/**
 * 个人设置 地址列表
 * 
 */
public class PersonalAddressAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list, not a copy: the adapter changes entries' default flags and removes
	 * entries from it in place.
	 */
	private List<AddressEntity> list;

	public PersonalAddressAdapter(Context context, List<AddressEntity> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Null entries count as rows; getView draws them with the empty layout.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the AddressEntity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AddressEntity data = list.get(position);
		ViewHolder holder = null;
		if (data != null) {
			if (convertView == null) {
				holder = new ViewHolder();
				/**
				 * 初始化View
				 */
				convertView = LayoutInflater.from(context).inflate(R.layout.item_personal_setup_address, null);

				holder.user_name = (CoreTextView) convertView.findViewById(R.id.user_name);
				holder.user_moblie = (CoreTextView) convertView.findViewById(R.id.user_moblie);
				holder.user_address = (CoreTextView) convertView.findViewById(R.id.user_address);
				holder.address_default = (CheckBox) convertView.findViewById(R.id.address_default);
				holder.address_edit = (Button) convertView.findViewById(R.id.address_edit);
				holder.address_delete = (Button) convertView.findViewById(R.id.address_delete);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
				// A recycled view with no tag came from the empty layout, which never gets a
				// holder, so it is replaced by a fresh address row.
				if (holder == null) {
					holder = new ViewHolder();
					/**
					 * 初始化View
					 */
					convertView = LayoutInflater.from(context).inflate(R.layout.item_personal_setup_address, null);

					holder.user_name = (CoreTextView) convertView.findViewById(R.id.user_name);
					holder.user_moblie = (CoreTextView) convertView.findViewById(R.id.user_moblie);
					holder.user_address = (CoreTextView) convertView.findViewById(R.id.user_address);
					holder.address_default = (CheckBox) convertView.findViewById(R.id.address_default);
					holder.address_edit = (Button) convertView.findViewById(R.id.address_edit);
					holder.address_delete = (Button) convertView.findViewById(R.id.address_delete);
					convertView.setTag(holder);
				}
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
			// Inflated without a holder tag, so if this view is reused for a real entry, the
			// branch above inflates a new row.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_empty, null);
			convertView.setPadding(0, 100, 0, 0);
		}
		return convertView;
	}

	/**
	 * 初始化数据
	 * 
	 * @param holder
	 * @param position
	 */
	private void initData(final ViewHolder holder, int position) {
		final AddressEntity data = list.get(position);
		if (data != null) {
			holder.user_name.setText(data.getConsignee());
			holder.user_moblie.setText(data.getPhone());
			holder.user_address.setText(data.getProvince() + " " + data.getCity() + " " + data.getAddress());

			/**
			 * 设置默认地址
			 */
			holder.address_default.setOnCheckedChangeListener(null);
			// The listener was cleared on the line above, so the setChecked calls below do not
			// fire a listener left over from the entry this recycled view last showed. initEvent
			// attaches the new listener only after this.
			holder.address_default.setSelected(false);
			// Only 1 counts as default; any other value draws the "set default" state.
			if (data.getIsDefault() == 1) {
				holder.address_default.setChecked(true);
				holder.address_default.setText("默认地址");
			} else {
				holder.address_default.setChecked(false);
				holder.address_default.setText("设置默认");
			}

		}
	}

	/**
	 * 初始化事件
	 * 
	 * @param holder
	 * @param position
	 */
	private void initEvent(final ViewHolder holder, final int position) {
		// Captured at bind time; all three listeners below act on this entity.
		final AddressEntity data = list.get(position);

		/**
		 * 设置默认地址
		 */
		holder.address_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking sends nothing, so a default can only be moved to another entry, never
				// cleared.
				if (isChecked) {
					// Clears every entry first so that at most one stays marked as default.
					for (int i = 0; i < list.size(); i++) {
						AddressEntity addressEntity = list.get(i);
						addressEntity.setIsDefault(0);
					}

					data.setIsDefault(1);
					// The redraw unchecks the checkbox of the previous default row.
					notifyDataSetChanged();
					/**
					 * 保存数据
					 */
					ConnectUtil.sharedInstance().UserAddressAction(null,
							Integer.parseInt(CacheDataSetUser.sharedInstance(context).getUid()),
							2, data.getAddressId(), data.getConsignee(), data.getProvince(),
							data.getCity(), data.getAddress(), data.getPhone(), 1,
							CacheDataSetUser.sharedInstance(context).getAccessToken(), callBack);
				}
			}
		});

		/**
		 * 编辑地址
		 */
		holder.address_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requires the adapter's context to be an Activity, or this cast throws
				// ClassCastException.
				Activity activity = (Activity) context;
				Intent intent = new Intent(context, PersonalSetupAddressEditActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

				// The id and default flag are sent as strings built with String.valueOf.
				intent.putExtra("addressId", String.valueOf(data.getAddressId()));
				intent.putExtra("consignee", data.getConsignee());
				intent.putExtra("province", data.getProvince());
				intent.putExtra("city", data.getCity());
				intent.putExtra("phone", data.getPhone());
				intent.putExtra("address", data.getAddress());
				intent.putExtra("isDefault", String.valueOf(data.getIsDefault()));

				activity.startActivityForResult(intent, 10000);
				activity.overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
			}
		});

		/**
		 * 删除地址
		 */
		holder.address_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				CommonUtil.sharedInstance(context).Alert("是否确认删除地址？", null, new LoginPromptDialog.OnConfirmClickListener() {
					@Override
					public void OnConfirm() {
						/**
						 * 删除数据
						 */
						if (list != null) {
							// Removes the row before the server replies; a failed request shows a
							// toast but does not restore the row.
							list.remove(position);
							notifyDataSetChanged();
						}
						// A delete sends only the uid, address id and token; the text fields are
						// null and the flag is 0.
						ConnectUtil.sharedInstance().UserAddressAction(null,
								Integer.parseInt(CacheDataSetUser.sharedInstance(context).getUid()),
								3, data.getAddressId(), null, null, null, null, null, 0,
								CacheDataSetUser.sharedInstance(context).getAccessToken(), callBack);
					}
				}, new LoginPromptDialog.OnCannelClickListener() {
					@Override
					public void OnCannel() {
					}
				});
			}
		});
	}

	/**
	 * 服务器Handler回调
	 */
	@SuppressLint("HandlerLeak")
	private Handler request = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Success needs no UI work, because the list was already updated before the request.
			case 0: // 请求成功返回

				break;
			default:// 其他情况
				// Looks up the message for the error code; codes with no entry fall back to the
				// generic retry text.
				String info = AppServerConstant.LIST_ERROR_INFO.get(msg.what);

				if (info == null) {
					info = "网络出现了点小问题哦，请重试！";
				}
				ToastTools.showLongToast(context, info);
				break;

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 回调
	 */
	private RequestCallBack callBack = new RequestCallBack() {

		@Override
		public void requestsuccess(Object obj) {

			// Posting through the Handler runs handleMessage on the thread whose Looper the
			// Handler was bound to when the adapter was created.
			Message message = new Message();
			message.what = 0;
			message.obj = obj;

			if (request != null)
				request.sendMessage(message);
		}

		@Override
		public void requestError(int code, String message) {
			// 10006: access token 失效，重新获取
			if (code == 10006) {
				// The failed request is not retried, and no toast is shown for this code.
				TokenUtil.createToken(context);
			} else {
				Message msg = new Message();
				msg.what = code;
				msg.obj = message;

				if (request != null)
					request.sendMessage(msg);
			}
		}

	};

	/**
	 * View
	 */
	public class ViewHolder {

		/** 用户名 */
		public CoreTextView user_name;
		/** 手机号码 */
		public CoreTextView user_moblie;
		/** 收货地址 */
		public CoreTextView user_address;
		/** 设置默认 */
		public CheckBox address_default;
		/** 修改地址 */
		public Button address_edit;
		/** 删除地址 */
		public Button address_delete;
	}
}
