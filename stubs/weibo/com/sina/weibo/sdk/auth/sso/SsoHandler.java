// Stand-in for the Weibo SDK single sign-on: acts as an installed Weibo app that approves every sign-in.
// authorizeClientSso() answers the app's WeiboAuthListener, on the main thread after the call returns, with a
// new random uid and access token for that sign-in. Nothing leaves the device.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.security.SecureRandom;
import java.util.UUID;

public class SsoHandler {

	/** Sign-in lifetime handed out, in seconds (30 days). */
	private static final long EXPIRES_IN = 30L * 24 * 3600;

	private static final SecureRandom RANDOM = new SecureRandom();

	private final Activity activity;

	private final AuthInfo authInfo;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	public boolean isWeiboAppInstalled() {
		return true;
	}

	public void authorizeClientSso(final WeiboAuthListener listener) {
		if (listener == null) {
			return;
		}
		// a ten-digit uid, new for each sign-in
		long uid = 1000000000L + (RANDOM.nextLong() & Long.MAX_VALUE) % 9000000000L;
		final Bundle values = new Bundle();
		values.putString("uid", String.valueOf(uid));
		values.putString("access_token", "2." + UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", String.valueOf(EXPIRES_IN));
		values.putString("remind_in", String.valueOf(EXPIRES_IN));
		Log.d("SsoHandler", "authorize (stand-in) appKey=" + (authInfo != null ? authInfo.getAppKey() : null) + " uid=" + uid);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	/** The stand-in answers authorizeClientSso() directly, so there is no activity result to take. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
