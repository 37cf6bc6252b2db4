/*
 * Form for adding a new address or editing an existing one. onCreate reads the addressId and
 * JsCallback extras and runs the setup once. initData pre-fills the fields from further extras
 * when addressId is neither "0" nor empty. The save button splits the "province city" label, then
 * sends action 1 when addressIdValue is 0 and action 2 otherwise. The callback forwards the
 * outcome to the Handler `request`. On success the Handler returns result 200 with jsCallback and
 * finishes, and the list screen then reloads.
 */
package com.britenor.xxz.activity.personal.setup;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.britenor.framework.core.view.CoreEditText;
import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.realize.dialog.city.CityPickerDialog;
import com.britenor.framework.realize.dialog.city.CityPickerView;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseActivity;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.TokenUtil;

/**
 * @Filename: PersonalSetupAddressEditActivity.java
 * @Package: com.britenor.xxz.activity.personal.setup
 */
public class PersonalSetupAddressEditActivity extends BritenorBaseActivity {
	public static final int RequestSuccess = 0;

	private CoreTextView titlebar_text;// 标题
	private CoreTextView personal_titlebar_next;// 右侧下一步（编辑）
	private ImageView titlebar_back;// 返回按钮图标
	private ImageView personal_titlebar_other;// 右侧其他（替代按钮）

	private CoreEditText address_name, address_mobile;
	private CoreTextView address_city;
	private CoreEditText address_address;

	private Button button_exit;
	/**
	 * String copies of the launch extras; only addressId and isDefault are converted to numbers.
	 */
	private String addressId, consignee, province, city, address, phone, isDefault;
	private String jsCallback;

	/**
	 * 0 selects create; it changes only in the edit branch of initData.
	 */
	private int addressIdValue = 0;
	/**
	 * New addresses are sent with 1. When editing, the value comes from the "isDefault" extra and
	 * is sent back unchanged, since the form has no control for it.
	 */
	private int isDefaultValue = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_setup_address_edit);

		addressId = getIntent().getStringExtra("addressId");
		jsCallback = getIntent().getStringExtra("JsCallback");
		// Unlike the list screen, setup happens in onCreate, so the listeners and pre-filled
		// values are set once per instance.
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void onStart() {
		super.onStart();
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
		personal_titlebar_other = (ImageView) findViewById(R.id.personal_titlebar_other);
		personal_titlebar_other.setVisibility(View.INVISIBLE);
		personal_titlebar_next = (CoreTextView) findViewById(R.id.personal_titlebar_next);
		personal_titlebar_next.setVisibility(View.GONE);

		address_name = (CoreEditText) findViewById(R.id.address_name);
		address_mobile = (CoreEditText) findViewById(R.id.address_mobile);
		address_city = (CoreTextView) findViewById(R.id.address_city);
		address_address = (CoreEditText) findViewById(R.id.address_address);

		button_exit = (Button) findViewById(R.id.button_exit);
	}

	@Override
	public void initData() {
		if (addressId != null) {
			// A null, "0" or empty addressId opens add mode: the add title is shown and the fields
			// stay blank.
			if (addressId.equals("0") || addressId.equals("")) {
				titlebar_text.setText(R.string.personal_activity_setup_address_add_title);
			} else {
				titlebar_text.setText(R.string.personal_activity_setup_address_edit_title);

				consignee = getIntent().getStringExtra("consignee");
				province = getIntent().getStringExtra("province");
				city = getIntent().getStringExtra("city");
				address = getIntent().getStringExtra("address");
				phone = getIntent().getStringExtra("phone");
				isDefault = getIntent().getStringExtra("isDefault");

				address_name.setText(consignee);
				address_mobile.setText(phone);
				// The label keeps province and city joined by one space; both click handlers split
				// on that space to recover them, so "A B" gives province "A" and city "B".
				address_city.setText(province + " " + city);
				address_address.setText(address);

				// Both extras must be numeric strings; otherwise Integer.parseInt throws during
				// onCreate.
				addressIdValue = Integer.parseInt(addressId);
				isDefaultValue = Integer.parseInt(isDefault);
			}
		} else {
			titlebar_text.setText(R.string.personal_activity_setup_address_add_title);
		}
	}

	@Override
	public void initEvent() {
		titlebar_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PersonalSetupAddressEditActivity.this.finish();
				overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
			}
		});

		address_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current label is split to preselect the picker; an empty label passes empty
				// strings.
				String dataString = address_city.getText().toString();
				String Province = "";
				String City = "";
				if (dataString != null && !dataString.equals("")) {
					String[] arrString = dataString.split(" ");
					Province = arrString[0];
					City = arrString[1];
				}

				CityPickerDialog datePickerDialog = new CityPickerDialog(PersonalSetupAddressEditActivity.this, new CityPickerDialog.OnCitySelectListener() {

					@Override
					public void select(CityPickerView v) {
						String province = v.getProvinceString();
						String city = v.getCityString();
						// The picker writes back in the same space-joined format that the save
						// handler parses.
						address_city.setText(province + " " + city);
					}
				}, Province, City);
				datePickerDialog.setTitle("请选择所在地");
				datePickerDialog.show();
			}
		});

		button_exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String Province, City;
				String dataString = address_city.getText().toString();
				// Both start empty, so an unset label sends an empty province and city.
				Province = City = "";
				if (dataString != null && !dataString.equals("")) {
					String[] arrString = dataString.split(" ");
					Province = arrString[0];
					City = arrString[1];
				}

				String consigneeValue = address_name.getText().toString();
				String provinceValue = Province;
				String cityValue = City;
				String addressValue = address_address.getText().toString();
				String phoneValue = address_mobile.getText().toString();
				// The two calls differ only in the action code: 1 creates with id 0, and 2 updates
				// the existing addressIdValue.
				if (addressIdValue == 0) {
					ConnectUtil.sharedInstance().UserAddressAction(null, Integer.parseInt(CacheDataSetUser.sharedInstance(PersonalSetupAddressEditActivity.this).getUid()), 1, addressIdValue, consigneeValue, provinceValue, cityValue, addressValue, phoneValue, isDefaultValue, CacheDataSetUser.sharedInstance(PersonalSetupAddressEditActivity.this).getAccessToken(), callBack);
				} else {
					ConnectUtil.sharedInstance().UserAddressAction(null, Integer.parseInt(CacheDataSetUser.sharedInstance(PersonalSetupAddressEditActivity.this).getUid()), 2, addressIdValue, consigneeValue, provinceValue, cityValue, addressValue, phoneValue, isDefaultValue, CacheDataSetUser.sharedInstance(PersonalSetupAddressEditActivity.this).getAccessToken(), callBack);
				}

			}
		});
	}

	@Override
	public void uninit() {

	}

	private RequestCallBack callBack = new RequestCallBack() {

		@Override
		public void requestError(int code, String msg) {
			// An expired token (10006) only triggers renewal; the save is not retried and the
			// screen stays open.
			if (code == 10006) {// token 失效，重新获取
				TokenUtil.createToken(PersonalSetupAddressEditActivity.this);
			} else {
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
			message.what = PersonalSetupAddressEditActivity.RequestSuccess;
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
			case PersonalSetupAddressEditActivity.RequestSuccess:
				// setResult(200) before finish is what makes the list screen's onActivityResult
				// request the list again.
				ToastTools.showLongToast(PersonalSetupAddressEditActivity.this, "保存成功");
				Intent intent = new Intent();
				intent.putExtra("jsCallback", jsCallback);
				PersonalSetupAddressEditActivity.this.setResult(200, intent);
				PersonalSetupAddressEditActivity.this.finish();
				overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
				break;
			default:
				// The server answers 10001 when it rejects the entered address content; other
				// codes are looked up in LIST_ERROR_INFO, with a generic fallback.
				if (msg.what == 10001) {
					ToastTools.showLongToast(PersonalSetupAddressEditActivity.this, "地址内容填写不正确！");
				} else {
					String str = AppServerConstant.LIST_ERROR_INFO.get(msg.what);
					if (str == null) {
						str = "网络出现了点小问题哦，请重试！";
					}
					ToastTools.showLongToast(PersonalSetupAddressEditActivity.this, str);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
}
