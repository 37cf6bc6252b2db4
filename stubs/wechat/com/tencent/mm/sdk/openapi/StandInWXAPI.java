// Stand-in for the WeChat SDK (API implementation): acts as an installed WeChat that approves every request.
// A sign-in request comes back to the app's <package>.wxapi.WXEntryActivity with a fresh random
// authorisation code; a share request comes back there as a success. Nothing leaves the device.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

class StandInWXAPI implements IWXAPI {

	private static final String TAG = "WXAPI";

	private static final String EXTRA_MARK = "wx_standin_response";

	private final Context context;

	private String appId;

	StandInWXAPI(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		if (appId != null) {
			this.appId = appId;
		}
		return true;
	}

	@Override
	public boolean isWXAppInstalled() {
		// Always true, even with no WeChat on the device; the real SDK checks whether the WeChat
		// app is installed.
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (req == null || context == null) {
			return false;
		}
		final BaseResp resp;
		if (req instanceof SendAuth.Req) {
			SendAuth.Resp auth = new SendAuth.Resp();
			// a new code for every sign-in; the app exchanges it for a token and openid
			auth.code = UUID.randomUUID().toString().replace("-", "");
			auth.state = ((SendAuth.Req) req).state;
			resp = auth;
		} else if (req instanceof SendMessageToWX.Req) {
			resp = new SendMessageToWX.Resp();
		} else {
			// Other request types are refused here, while the real SDK passes them on to WeChat.
			return false;
		}
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		resp.transaction = req.transaction;

		final Intent intent = new Intent();
		String pkg = context.getPackageName();
		intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
		Bundle extras = new Bundle();
		resp.toBundle(extras);
		extras.putBoolean(EXTRA_MARK, true);
		extras.putString("wx_standin_appid", appId);
		intent.putExtras(extras);
		if (context.getPackageManager().resolveActivity(intent, 0) == null) {
			Log.w(TAG, "no WXEntryActivity declared for " + pkg);
			return false;
		}
		// WeChat answers later, from its own screen; the answer is delivered on the main thread
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Context starter = context;
					if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
						starter = context.getApplicationContext();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					starter.startActivity(intent);
				} catch (RuntimeException e) {
					Log.w(TAG, "could not start WXEntryActivity", e);
				}
			}
		});
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || handler == null) {
			return false;
		}
		Bundle extras = intent.getExtras();
		// Only intents built by this class carry EXTRA_MARK, so an intent from the real WeChat app
		// returns false here.
		if (extras == null || !extras.getBoolean(EXTRA_MARK, false)) {
			return false;
		}
		int type = extras.getInt("wx_standin_type", 0);
		if (type == SendAuth.TYPE) {
			handler.onResp(new SendAuth.Resp(extras));
			return true;
		}
		if (type == SendMessageToWX.TYPE) {
			handler.onResp(new SendMessageToWX.Resp(extras));
			return true;
		}
		return false;
	}
}
