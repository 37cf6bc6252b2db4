/*
 * Shows a welfare management menu screen with a back control and three rows, and opens one of
 * three welfare screens for the tapped row. onCreate inflates the layout and then registers this
 * activity as the click listener of every clickable view, so onClick dispatches by view id. Each
 * forward navigation goes through goClass. Both the back row and the hardware back key close the
 * screen with the same closing animation.
 */
package com.britenor.xxz.activity.personal.welfare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.britenor.xxz.R;
import com.britenor.xxz.activity.BaseActivity;

public class PersonalWelfareManagementActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout titleBack;//头部返回
	private RelativeLayout acquisition;//已获福利
	private RelativeLayout wish;//心愿单
	private RelativeLayout address;//地址
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.personal_welfare_management);
		
		getTitleBar();//头部
		getWidget();//页面控件
	}

	private void getTitleBar() {
		//头部
		titleBack=(RelativeLayout) findViewById(R.id.welfare_management_title_back);
		titleBack.setOnClickListener(this);
	}

	private void getWidget() {
		//页面控件
		acquisition=(RelativeLayout) findViewById(R.id.person_welfare_management_acquisition);
		wish=(RelativeLayout) findViewById(R.id.person_welfare_management_wish);
		address=(RelativeLayout) findViewById(R.id.person_welfare_management_address);
		
		acquisition.setOnClickListener(this);
		wish.setOnClickListener(this);
		address.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids not listed fall through with no action; only the four views registered in
		// getTitleBar and getWidget send clicks here.
		switch (v.getId()) {
			case R.id.welfare_management_title_back://头部返回
				WelfareManagementBack();
				break;
			case R.id.person_welfare_management_acquisition://已获福利
				WelfareAcquisition();
				break;
			case R.id.person_welfare_management_wish://心愿单
				WelfareWish();
				break;
			case R.id.person_welfare_management_address://地址
				WelfareAddress();
				break;
		}
	}

	
	private void WelfareAddress() {
		goClass(PersonalWelfareManagementActivity.this, AddressAdministrationActivity.class);
	}

	private void WelfareWish() {
		goClass(PersonalWelfareManagementActivity.this, WishListActivity.class);
	}

	private void WelfareAcquisition() {
		goClass(PersonalWelfareManagementActivity.this, AcquisitionWelfareActivity.class);
	}

	private void WelfareManagementBack() {
		this.finish();
		this.overridePendingTransition(R.anim.anim_activity_close_left,
				R.anim.anim_activity_close_right);
	}
	
	private void goClass(Context context, Class<?> cla) {
		Intent intent = new Intent();
		intent.setClass(context, cla);
		// REORDER_TO_FRONT brings an already running instance of the target activity forward
		// instead of stacking a second copy, so repeated taps on the same row do not pile up
		// screens.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		// Called right after startActivity so the opening animation applies to this transition.
		overridePendingTransition(R.anim.anim_activity_open_left,
				R.anim.anim_activity_open_right);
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
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Only the first back event is handled, so a held key (repeat count above zero) goes to
		// the superclass instead of finishing again; returning true marks the press as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.finish();
			this.overridePendingTransition(R.anim.anim_activity_close_left,
					R.anim.anim_activity_close_right);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
