/*
 * Gives fragment-holding older screens the same broadcast handling as BaseActivity by calling its
 * listen in onCreate and unregistering the result in onDestroy.
 */
package com.britenor.xxz.activity;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Plain base of the older (HTTP) screens that hold fragments.
 * Every open screen of that generation hears two app-wide broadcasts: "LOGOUT_ACTIVITY"
 * (LoginTesting.Logout, e.g. on server code 101) closes it and opens the login screen, and
 * "CLOSE_ACTIVITY" (Back pressed twice on IndexActivtiy) closes it.
 */
public class BaseFragmentActivity extends FragmentActivity {

	private BroadcastReceiver broadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		broadcastReceiver = BaseActivity.listen(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is on the application context, so without this it would outlive the
		// activity.
		getApplicationContext().unregisterReceiver(broadcastReceiver);
	}
}
