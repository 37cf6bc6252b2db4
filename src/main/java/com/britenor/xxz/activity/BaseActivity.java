/*
 * Ties each older screen's lifetime to the shared receiver built by listen: onCreate registers it
 * and onDestroy removes it. The receiver is registered on the application context, not on the
 * activity, so only the explicit unregister ends it. BaseFragmentActivity uses the same pair of
 * calls.
 */
package com.britenor.xxz.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.app.Activity;

import com.britenor.xxz.R;
import com.britenor.xxz.activity.login.LoginActivity;

/**
 * Plain base activity of the older (HTTP) screens.
 * Every open screen of that generation hears two app-wide broadcasts: "LOGOUT_ACTIVITY"
 * (LoginTesting.Logout, e.g. on server code 101) closes it and opens the login screen, and
 * "CLOSE_ACTIVITY" (Back pressed twice on IndexActivtiy) closes it.
 */
public class BaseActivity extends Activity {

	private BroadcastReceiver broadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		broadcastReceiver = listen(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver holds the activity, so leaving it registered on the application context
		// would keep a destroyed screen alive and reacting to broadcasts.
		getApplicationContext().unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Registers the screen for both broadcasts (also used by BaseFragmentActivity); the caller
	 * unregisters the returned receiver in onDestroy.
	 */
	static BroadcastReceiver listen(final Activity activity) {
		BroadcastReceiver receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// A screen that is already finishing ignores the broadcast, so it neither opens
				// another login screen nor finishes twice.
				if (activity.isFinishing()) {
					return;
				}
				if ("LOGOUT_ACTIVITY".equals(intent.getAction())) {
					Intent login = new Intent(activity, LoginActivity.class);
					// Several open screens hear the same broadcast; reorder-to-front keeps a single
					// login screen.
					login.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					activity.startActivity(login);
					activity.overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
				}
				// Runs for both actions the filter admits: LOGOUT_ACTIVITY opens the login screen
				// first, CLOSE_ACTIVITY only closes.
				activity.finish();
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("LOGOUT_ACTIVITY");
		intentFilter.addAction("CLOSE_ACTIVITY");
		activity.getApplicationContext().registerReceiver(receiver, intentFilter);
		return receiver;
	}
}
