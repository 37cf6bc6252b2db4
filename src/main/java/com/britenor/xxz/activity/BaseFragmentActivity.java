package com.britenor.xxz.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.britenor.xxz.R;
import com.britenor.xxz.activity.login.LoginActivity;

/**
 * Plain base of the older (HTTP) screens that hold fragments.
 * Every open screen of that generation hears two app-wide broadcasts: "LOGOUT_ACTIVITY"
 * (LoginTesting.Logout, e.g. on server code 101) closes it and opens the login screen, and
 * "CLOSE_ACTIVITY" (Back pressed twice on IndexActivtiy) closes it.
 */
public class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("LOGOUT_ACTIVITY");
		intentFilter.addAction("CLOSE_ACTIVITY");
		getApplicationContext().registerReceiver(broadcastReceiver, intentFilter);
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (isFinishing()) {
				return;
			}
			if ("LOGOUT_ACTIVITY".equals(intent.getAction())) {
				Intent login = new Intent(BaseFragmentActivity.this, LoginActivity.class);
				// Several open screens hear the same broadcast; reorder-to-front keeps a single
				// login screen.
				login.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(login);
				overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
			}
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getApplicationContext().unregisterReceiver(broadcastReceiver);
	}
}
