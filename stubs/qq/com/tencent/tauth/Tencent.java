// Stand-in for the QQ connect SDK: acts as an installed QQ that approves every request; nothing leaves the device.
// login() answers the app's IUiListener with a new random openid and access token for that sign-in;
// shareToQQ()/shareToQzone() answer it with success. Answers arrive on the main thread after the call returns,
// as they would from the QQ app.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.UUID;

public class Tencent {

	private static final String TAG = "Tencent";

	/** Intent extra that carries a sign-in answer (see handleResultData). */
	private static final String EXTRA_RESPONSE = "qq_standin_response";

	/** Sign-in lifetime handed out, in seconds (90 days). */
	private static final long EXPIRES_IN = 90L * 24 * 3600;

	private final String appId;

	private final Context context;

	private String openId;

	private String accessToken;

	private long expiresAt;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private Tencent(String appId, Context context) {
		this.appId = appId;
		this.context = context;
	}

	public static Tencent createInstance(String appId, Context context) {
		if (context == null) {
			return null;
		}
		return new Tencent(appId, context.getApplicationContext());
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		openId = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
		accessToken = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
		expiresAt = System.currentTimeMillis() + EXPIRES_IN * 1000;
		final JSONObject values = new JSONObject();
		try {
			values.put("ret", 0);
			values.put("openid", openId);
			values.put("access_token", accessToken);
			values.put("expires_in", String.valueOf(EXPIRES_IN));
			values.put("pay_token", UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US));
			values.put("msg", "");
		} catch (JSONException e) {
			// not reached: only plain strings and numbers are put
		}
		Log.d(TAG, "login (stand-in) appId=" + appId + " scope=" + scope + " openid=" + openId);
		if (listener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onComplete(values);
				}
			});
		}
		return 0;
	}

	public void logout(Context context) {
		openId = null;
		accessToken = null;
		expiresAt = 0;
	}

	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < expiresAt;
	}

	/**
	 * Hands a sign-in answer carried by an activity result to the listener. The stand-in answers
	 * login() directly, so an intent carries one only if it holds the stand-in's extra.
	 */
	public static boolean handleResultData(Intent data, IUiListener listener) {
		if (data == null || listener == null) {
			return false;
		}
		String response = data.getStringExtra(EXTRA_RESPONSE);
		if (response == null) {
			return false;
		}
		try {
			listener.onComplete(new JSONObject(response));
		} catch (JSONException e) {
			listener.onError(new UiError(-4, "bad response", response));
		}
		return true;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share("QQ", params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share("Qzone", params, listener);
	}

	private void share(String target, Bundle params, final IUiListener listener) {
		if (listener == null) {
			return;
		}
		final boolean valid = params != null && !TextUtils.isEmpty(params.getString("targetUrl"));
		Log.d(TAG, "share to " + target + " (stand-in): " + (params != null ? params.getString("title") : null));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!valid) {
					listener.onError(new UiError(-6, "targetUrl missing", null));
					return;
				}
				JSONObject result = new JSONObject();
				try {
					result.put("ret", 0);
				} catch (JSONException e) {
					// not reached
				}
				listener.onComplete(result);
			}
		});
	}
}
