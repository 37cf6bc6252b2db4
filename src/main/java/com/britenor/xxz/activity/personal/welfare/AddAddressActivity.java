/*
 * Creates or edits a delivery address, then returns AddressCode with the caller's jsCallback to
 * AddressAdministrationActivity. onCreate starts parsing the region XML on a background thread.
 * When parsing succeeds it sets the loading flag, which must be true before the AreaPopupWindow
 * can open; the popup hands the chosen region back through getDate. If the intent carries a
 * non-empty id, the form is prefilled and saving posts to the edit endpoint with that id;
 * otherwise it posts to the add endpoint. Replies arrive in respondHandler, which closes the
 * screen on success or logs the user out on error code 101.
 */
package com.britenor.xxz.activity.personal.welfare;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britenor.xxz.R;
import com.britenor.xxz.activity.BaseActivity;
import com.britenor.xxz.activity.common.LoginTesting;
import com.britenor.xxz.activity.personal.area.AreaPopupWindow;
import com.britenor.xxz.activity.personal.area.xml.AreaXMLParser;
import com.britenor.xxz.entity.personal.All;
import com.britenor.xxz.utils.Url;
import com.britenor.xxz.utils.http.HttpRequest;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * @description:添加地址
 * 
 **/

public class AddAddressActivity extends BaseActivity implements
		AreaPopupWindow.AreaDateListener, View.OnClickListener {

	private RelativeLayout titleBack;
	private EditText name;
	private EditText phoneNumber;
	private EditText detailedAddress;
	private TextView region;
	private Button save;
	private AreaPopupWindow popup;
	/**
	 * Set to true only after AreaXMLParser.doParse finishes without an exception; if parsing fails
	 * it stays false, and tapping the region keeps showing the "initialising" toast.
	 */
	private boolean loading = false;
	/**
	 * Read under the extra key "JsCallback" and handed back under "jsCallback" in every result
	 * intent.
	 */
	private String jsCallback;
	/**
	 * A non-empty id switches both getWidget and goData into edit mode.
	 */
	private String id;
	private String username;
	private String number;
	private String userregion;
	private String address;

	/**
	 * 网络请求时判断
	 */
	private String ActionAdd = "add_respondHandler";
	/**
	 * Tags passed through HttpRequest and compared in respondHandler to tell add replies from edit
	 * replies.
	 */
	private String ActionEdit = "edit_respondHandler";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_add_address);
		// Parsing starts first, so the region data has the most time to load before the user taps
		// the region field.
		initData();
		getTitleBar();
		getWidget();
	}

	private void getTitleBar() {
		titleBack = (RelativeLayout) findViewById(R.id.add_address_title_return);
		titleBack.setOnClickListener(this);
	}

	private void initData() {
		new Thread() {
			@Override
			public void run() {
				try {
					// Runs off the main thread; the region popup can only be built once this has
					// finished.
					AreaXMLParser.doParse(AddAddressActivity.this);
					loading = true;
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void getWidget() {
		name = (EditText) findViewById(R.id.add_address_name);
		phoneNumber = (EditText) findViewById(R.id.add_address_phone_number);
		region = (TextView) findViewById(R.id.add_address_region);
		detailedAddress = (EditText) findViewById(R.id.add_address_detailed_address);
		save = (Button) findViewById(R.id.add_address_save);
		Intent intent = getIntent();
		jsCallback = intent.getStringExtra("JsCallback");
		id = intent.getStringExtra("id");
		// In edit mode the title and all four fields are filled from the extras, so the region
		// text is whatever the caller passed until a new popup pick replaces it.
		if(id != null && !"".equals(id)){	
			TextView newaddress = (TextView)findViewById(R.id.add_address_new);
			newaddress.setText("修改收货地址");
			//接收传过来的值	
			username = intent.getStringExtra("name");
			number = intent.getStringExtra("number");
			userregion = intent.getStringExtra("region");
			address = intent.getStringExtra("address");
			//将值显示
			name.setText(username);
			phoneNumber.setText(number);
			region.setText(userregion);		
			detailedAddress.setText(address);
		}
		region.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open region popup and consumes the event; otherwise it returns
			// the same result as the title back button and then still passes the event to the
			// superclass.
			if (popup != null && popup.isShowing()) {
				popup.dismiss();
				return true;
			} else {
				Intent intent = new Intent();
				intent.putExtra("jsCallback", jsCallback);
				setResult(AddressAdministrationActivity.AddressCode, intent);
				finish();
				overridePendingTransition(R.anim.anim_activity_close_left,
						R.anim.anim_activity_close_right);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void getDate(String area, String city, String town) {
		// The region is stored as one space-separated string, e.g. area "A", city "B" and town "C"
		// give "A B C", and goData sends this text as regions.
		region.setText(area + " " + city + " " + town);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_address_title_return:
			Intent intent = new Intent();
			intent.putExtra("jsCallback", jsCallback);
			setResult(AddressAdministrationActivity.AddressCode, intent);
			finish();
			overridePendingTransition(R.anim.anim_activity_close_left,
					R.anim.anim_activity_close_right);
			break;
		case R.id.add_address_region:
			if (loading) {
				// A new popup is built on each tap and kept in popup so that onKeyDown can dismiss
				// it.
				popup = new AreaPopupWindow(this);
				popup.setListener(this);
				popup.showAtLocation(region, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				Toast.makeText(this, "所在区域初始化中，请稍后.", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.add_address_save:
			goData();
			break;
		}
	}

	/**
	 * 提交收货地址（有id时修改，否则增加）
	 **/
	private void goData() {
		// Both branches send the form text as entered, with defaults always "1"; the edit branch
		// only adds the id.
		if (id != null && !"".equals(id)){//做修改操作
			HashMap<String, String> threadParams = new HashMap<String, String>();
			threadParams.put("id", id);
			threadParams.put("name", name.getText().toString());
			threadParams.put("telNum", phoneNumber.getText().toString());
			threadParams.put("regions", region.getText().toString());
			threadParams.put("address", detailedAddress.getText().toString());
			threadParams.put("defaults", "1");
			HttpRequest<All> ThreadRequest = new HttpRequest<All>(this, "POST",
					threadParams, "utf-8", respondHandler, false,
					ActionEdit, All.class);
			ThreadRequest.execute(Url.url("http://api.app.example/Api/DeliveryAddress/edit.html", this));
		}else{//增加收货地址
			HashMap<String, String> threadParams = new HashMap<String, String>();
			threadParams.put("name", name.getText().toString());
			threadParams.put("telNum", phoneNumber.getText().toString());
			threadParams.put("regions", region.getText().toString());
			threadParams.put("address", detailedAddress.getText().toString());
			threadParams.put("defaults", "1");
			HttpRequest<All> ThreadRequest = new HttpRequest<All>(this, "POST",
					threadParams, "utf-8", respondHandler, false,
					ActionAdd, All.class);
			ThreadRequest.execute(Url.url("http://api.app.example/Api/DeliveryAddress/add.html", this));
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler respondHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Replies with any code other than 200 are ignored, so no toast appears and the screen
			// stays open.
			if (msg.what == 200) {
				Object[] alls = (Object[]) msg.obj;
				// The second element of the reply array is the action tag given to HttpRequest in
				// goData.
				String action = (String) alls[1];
				if (action == ActionAdd) {// 添加收货地址
					All all = (All) alls[0];
					// On success the result intent carries jsCallback under AddressCode, which
					// makes AddressAdministrationActivity reload its list.
					if (all.getErrCode() == 0) {
						Toast.makeText(AddAddressActivity.this, "地址添加成功",
								Toast.LENGTH_LONG).show();
						Intent intent = new Intent();
						intent.putExtra("jsCallback", jsCallback);
						setResult(AddressAdministrationActivity.AddressCode,
								intent);
						finish();
						overridePendingTransition(
								R.anim.anim_activity_close_left,
								R.anim.anim_activity_close_right);
					} else if (all.getErrCode() == 101) {
						LoginTesting.Logout(AddAddressActivity.this,
								"登陆超时，请重新登陆！");
					} else {
						Toast.makeText(AddAddressActivity.this,
								all.getErrMsg(), Toast.LENGTH_LONG).show();
					}
				}else if(action == ActionEdit){// 修改收货地址
						All all = (All) alls[0];
						if (all.getErrCode() == 0) {
							Toast.makeText(AddAddressActivity.this, "地修改成功",
									Toast.LENGTH_LONG).show();
							Intent intent = new Intent();
							intent.putExtra("jsCallback", jsCallback);
							setResult(AddressAdministrationActivity.AddressCode,
									intent);
							finish();
							overridePendingTransition(
									R.anim.anim_activity_close_left,
									R.anim.anim_activity_close_right);
						} else if (all.getErrCode() == 101) {
							LoginTesting.Logout(AddAddressActivity.this,
									"登陆超时，请重新登陆！");
						} else {
							Toast.makeText(AddAddressActivity.this,
									all.getErrMsg(), Toast.LENGTH_LONG).show();
						}
					}
			}
		}
	};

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
}
