/*
 * Registers one receiver per signed-in screen on the application context for two lower-case
 * actions, which differ from the upper-case actions the older BaseActivity hears, so each
 * generation of screens reacts only to its own broadcasts. Registration in onCreate and removal in
 * onDestroy bound the receiver to the activity's life.
 */
package com.britenor.xxz.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.britenor.framework.standard.BritenorActivity;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.login.LoginActivity;

/**
 * Base activity of the signed-in screens that have no fragments. Like BritenorBaseFragmentActivity
 * it closes itself on the app-wide logout broadcast and, on the token broadcast (TokenUtil, server
 * code 10006), sends the user to the login screen with the saved account filled in.
 * Subclasses implement initView, initData, initEvent and uninit and call them themselves.
 */
public abstract class BritenorBaseActivity extends BritenorActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("logout_activity");
		intentFilter.addAction("token_activity");
		getApplicationContext().registerReceiver(broadcastReceiver, intentFilter);
	}

	/**
	 * Built by the field initializer, which runs before onCreate, so the registration there never
	 * passes null. The isFinishing checks keep a screen already closing from finishing twice or
	 * opening another login screen.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("logout_activity".equals(intent.getAction())) {
				if (!isFinishing()) {
					finish();
				}
			} else if ("token_activity".equals(intent.getAction())) {
				if (!isFinishing()) {
					ToastTools.showToast(BritenorBaseActivity.this, "连接超时，请重新登录");
					Intent exit = new Intent(BritenorBaseActivity.this, LoginActivity.class);
					exit.putExtra("save", true);
					// Several open screens hear the same broadcast; reorder-to-front keeps a
					// single login screen.
					exit.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(exit);
					finish();
					// Called after startActivity and finish, so the animation applies to the move
					// from this screen to the login screen.
					overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is an inner class holding this activity, so leaving it registered would
		// keep the closed screen alive and responding.
		getApplicationContext().unregisterReceiver(broadcastReceiver);
	}
}
