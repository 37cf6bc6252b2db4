// Stand-in for the WeChat SDK (API factory): lets the app's code run; no WeChat app is involved.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		// checkSignature is ignored here; the real SDK uses it to decide whether to verify
		// WeChat's signature.
		return new StandInWXAPI(context, appId);
	}
}
