/*
 * Lists the signed-in user's saved addresses and lets the user add one. initData sends a list
 * request with the cached uid and access token. RequestCallBack turns the result or an error code
 * into a Message for the Handler `request`. The Handler rebuilds `list`, which the adapter shares,
 * and refreshes it, or shows a toast. The add button opens the edit screen for a result, and a 200
 * result triggers a reload. The back button returns 200 with the jsCallback value received at
 * launch.
 */
package com.britenor.xxz.activity.personal.setup;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.framework.view.BritenorListView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseActivity;
import com.britenor.xxz.activity.personal.adapter.PersonalAddressAdapter;
import com.britenor.xxz.activity.personal.entity.AddressEntity;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.TokenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Filename: PersonalSetupAddress.java
 * @Package: com.britenor.xxz.activity.personal.setup
 * @Description: 我的地址
 */
public class PersonalSetupAddress extends BritenorBaseActivity {
	/**
	 * The Message.what value for success; server error codes use the same what field, so the
	 * Handler tells success apart only by this value.
	 */
	public static final int RequestSuccess = 0;

	private CoreTextView titlebar_text;// 标题
	private CoreTextView personal_titlebar_next;// 右侧下一步（编辑）
	private ImageView titlebar_back;// 返回按钮图标
	private ImageView personal_titlebar_other;// 右侧其他（替代按钮）

	private BritenorListView listview;
	private PersonalAddressAdapter adapter;
	/**
	 * The adapter holds this same list object, so it is cleared and refilled in place; assigning a
	 * new list would leave the adapter showing stale data.
	 */
	private List<AddressEntity> list = new ArrayList<AddressEntity>();
	/**
	 * Read from the "JsCallback" extra but returned under "jsCallback"; the two key spellings
	 * differ in case.
	 */
	private String jsCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_setup_address);

		jsCallback = getIntent().getStringExtra("JsCallback");

	}

	@Override
	protected void onStart() {
		super.onStart();
		initView();
		initData();
		// Because the request is sent from onStart, the list is also requested again whenever the
		// screen returns to the foreground, including after the edit screen closes.
		initEvent();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void initView() {
		titlebar_text = (CoreTextView) findViewById(R.id.titlebar_text);
		titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);

		personal_titlebar_other = (ImageView) findViewById(R.id.personal_titlebar_other);
		personal_titlebar_other.setVisibility(View.INVISIBLE);

		personal_titlebar_next = (CoreTextView) findViewById(R.id.personal_titlebar_next);
		personal_titlebar_next.setVisibility(View.VISIBLE);

		listview = (BritenorListView) findViewById(R.id.listview);
		// Pull-to-refresh and load-more are switched off because one request returns the whole
		// list.
		listview.setDividerHeight(0);
		listview.setRefreshOpen(false);
		listview.setLoadOpen(false);

		adapter = new PersonalAddressAdapter(PersonalSetupAddress.this, list);
		listview.setAdapter(adapter);

	}

	@Override
	public void initData() {
		titlebar_text.setText(R.string.personal_activity_setup_address_title);
		personal_titlebar_next.setText(R.string.personal_activity_setup_address_add);

		requestSend();
	}

	/**
	 * @Title: requestSend
	 * @Description: 列表请求
	 * @return void
	 */
	private void requestSend() {
		// The uid is cached as a string and parsed here; a non-numeric value throws
		// NumberFormatException before any request is sent.
		ConnectUtil.sharedInstance().UserAddress(null, Integer.parseInt(CacheDataSetUser.sharedInstance(this).getUid()), CacheDataSetUser.sharedInstance(this).getAccessToken(), callBack);
	}

	@Override
	public void initEvent() {
		titlebar_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("jsCallback", jsCallback);
				// 200 is a custom result code, not RESULT_OK, so the launching code must check for
				// 200.
				PersonalSetupAddress.this.setResult(200, intent);
				PersonalSetupAddress.this.finish();
				overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
			}
		});
		personal_titlebar_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalSetupAddress.this, PersonalSetupAddressEditActivity.class);
				// REORDER_TO_FRONT brings an existing edit activity in the task to the front
				// instead of stacking a second instance.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// "0" tells the edit screen to open in add mode with empty fields.
				intent.putExtra("addressId", "0");
				startActivityForResult(intent, 10000);
				overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The edit screen sets 200 only after a successful save; its back button finishes with
		// RESULT_CANCELED, so no reload happens here.
		if (requestCode == 10000 && resultCode == 200) {
			requestSend();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void uninit() {

	}

	private RequestCallBack callBack = new RequestCallBack() {

		@Override
		public void requestError(int code, String msg) {
			// An expired token (10006) only triggers token renewal; no message is posted, so the
			// list and the user see no change from this callback.
			if (code == 10006) {// token 失效，重新获取
				TokenUtil.createToken(PersonalSetupAddress.this);
			} else {
				// Posting through the Handler runs the list and toast work on the thread whose
				// Looper the Handler was created with, which is the one that constructed the
				// activity.
				Message message = new Message();
				message.what = code;
				message.obj = msg;
				if (request != null) {
					request.sendMessage(message);
				}
			}
		}

		@Override
		public void requestsuccess(Object obj) {
			Message message = new Message();
			message.what = PersonalSetupAddress.RequestSuccess;
			message.obj = obj;
			if (request != null) {
				request.sendMessage(message);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler request = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PersonalSetupAddress.RequestSuccess:
				try {
					// Clearing first makes a reload replace the entries instead of appending
					// duplicates.
					if (list != null) {
						list.clear();
					}
					// The success payload is expected to be a JSON array string of address
					// objects.
					String json = (String) msg.obj;
					JSONArray jsonArray = new JSONArray(json);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						AddressEntity data = new AddressEntity();
						// The opt getters fill in defaults for missing keys: 0 for addressId and
						// isDefault, and an empty string for the text fields.
						data.setAddressId(jsonObject.optLong("addressId"));
						data.setConsignee(jsonObject.optString("consignee"));
						data.setProvince(jsonObject.optString("province"));
						data.setCity(jsonObject.optString("city"));
						data.setAddress(jsonObject.optString("address"));
						data.setPhone(jsonObject.optString("phone"));
						data.setIsDefault(jsonObject.optInt("isDefault"));
						list.add(data);
					}

					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					// Entries parsed before the failure stay in the list; if the third element is
					// not an object, the first two are still shown.
					adapter.notifyDataSetChanged();
					ToastTools.showLongToast(PersonalSetupAddress.this, "数据出错了");
					e.printStackTrace();
				}
				break;
			default:
				// Code 10007 means no records; the adapter receives a one-element list holding
				// null instead of an empty list.
				if (msg.what == 10007) {// 无记录，加入空项
					list.clear();
					list.add(null);
					adapter.notifyDataSetChanged();
				} else {
					// Other codes are looked up in LIST_ERROR_INFO, and unmapped codes fall back
					// to a generic network message.
					String str = AppServerConstant.LIST_ERROR_INFO.get(msg.what);
					if (str == null) {
						str = "网络出现了点小问题哦，请重试！";
					}
					ToastTools.showLongToast(PersonalSetupAddress.this, str);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
}
