/*
 * Lists the user's delivery addresses and opens AddAddressActivity to add one. initData shows a
 * loading dialog and requests the list; respondHandler dismisses the dialog, replaces the contents
 * of the shared list and refreshes the adapter. administration_null is shown as the empty view
 * whenever no rows remain. The list is fetched again whenever a child returns AddressCode, and
 * leaving the screen returns the caller's jsCallback under the same code.
 */
package com.britenor.xxz.activity.personal.welfare;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britenor.xxz.R;
import com.britenor.xxz.activity.BaseActivity;
import com.britenor.xxz.activity.common.LoadingDialog;
import com.britenor.xxz.activity.common.LoginTesting;
import com.britenor.xxz.activity.personal.welfare.adapter.AddressAdapter;
import com.britenor.xxz.entity.personal.Address;
import com.britenor.xxz.entity.personal.AddressData;
import com.britenor.xxz.utils.Url;
import com.britenor.xxz.utils.http.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * @description:地址管理
 * 
 **/

public class AddressAdministrationActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout titleBack;
	private TextView add;
	private List<AddressData> list = new ArrayList<AddressData>();
	private AddressAdapter adapter;
	private LinearLayout administration_null;
	private ListView addressList;
	private String jsCallback;
	private LoadingDialog loadingDialog = null;
	/**
	 * Used both as the request code for AddAddressActivity and as the result code that every
	 * screen here returns.
	 */
	public static final int AddressCode = 100;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, so this order has to stay.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.personal_address_administration);
		initData();
		getTitleBar();
		getWidget();
	}
	private void initData() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this,R.style.CommonLoadingStyle);
		}
		loadingDialog.show();
		HashMap<String, String> threadParams = new HashMap<String, String>();
		// No action tag is given, so msg.obj is the parsed Address itself rather than the Object[]
		// that tagged requests deliver.
		HttpRequest<Address> ThreadRequest = new HttpRequest<Address>(this, "POST", threadParams,"utf-8", respondHandler, false, Address.class);
		ThreadRequest.execute(Url.url("http://api.app.example/Api/DeliveryAddress/lists.html",this));
	}

	private Handler respondHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The dialog is dismissed on every reply, whatever its code.
			if (loadingDialog != null) {
				loadingDialog.cancel();
				loadingDialog = null;
			}
			if (msg.what == 200) {
				//清除数据模块
				if(list != null){
					// Clearing before refilling makes each reload replace the rows instead of
					// appending duplicates.
					list.clear();
					adapter.notifyDataSetChanged();
				}
				
				Address address = (Address) msg.obj;
				// Code 0 fills the list, 101 logs the user out, 1 leaves it empty, and any other
				// code shows the server's message.
				if (address.getErrCode() == 0) {
					AddressData[] data = address.getResult().getData();
					if(data != null){
						for(int i = 0;i < data.length;i++){
							list.add(data[i]);
						}
						adapter.notifyDataSetChanged();
					}
				}else if(address.getErrCode() == 101){
					LoginTesting.Logout(AddressAdministrationActivity.this,"登陆超时，请重新登陆！");
				}
				else if(address.getErrCode() == 1){
					// 无数据时由空视图提示
					
				}else {
					Toast.makeText(AddressAdministrationActivity.this,address.getErrMsg(), Toast.LENGTH_LONG).show();
				}
			}
		}
	};
	private void getTitleBar() {
		titleBack = (RelativeLayout) findViewById(R.id.address_administration_title_return);
		add = (TextView) findViewById(R.id.address_administration_title_add);
		
		titleBack.setOnClickListener(this);
		add.setOnClickListener(this);
	}

	private void getWidget() {
		administration_null = (LinearLayout) findViewById(R.id.address_administration_null);//空数据视图
		addressList = (ListView)findViewById(R.id.address_administration_list);//list列表
		adapter = new AddressAdapter(list, this);
		addressList.setAdapter(adapter);
		// The ListView shows administration_null whenever the adapter reports zero rows.
		addressList.setEmptyView(administration_null);
		
		Intent intent = getIntent();
		jsCallback = intent.getStringExtra("JsCallback");
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.address_administration_title_return://退出
			Intent web = new Intent();
			web.putExtra("jsCallback", jsCallback);
			setResult(AddressCode, web);
			finish();
			overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
			break;
		case R.id.address_administration_title_add://增加
			Intent intent = new Intent();
			intent.setClass(this, AddAddressActivity.class);
			// If an AddAddressActivity is already in the task, it is brought to the front instead
			// of a new one being started.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(intent,AddressCode);
			overridePendingTransition(R.anim.anim_activity_open_left,R.anim.anim_activity_open_right);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked; AddAddressActivity returns AddressCode on both save and
		// back, so the list reloads after every visit.
		if(resultCode == AddressCode){
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent web = new Intent();
			web.putExtra("jsCallback", jsCallback);
			setResult(AddressCode, web);
			finish();
			overridePendingTransition(R.anim.anim_activity_close_left,
					R.anim.anim_activity_close_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
