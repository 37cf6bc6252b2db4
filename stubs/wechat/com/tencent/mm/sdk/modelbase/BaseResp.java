// Stand-in for the WeChat SDK (response base): lets the app's code run; no WeChat app is involved.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;

	public String errStr;

	public String transaction;

	/** 1 = sign-in (SendAuth), 2 = share (SendMessageToWX). */
	public abstract int getType();

	public void toBundle(Bundle bundle) {
		bundle.putInt("wx_standin_type", getType());
		bundle.putInt("wx_standin_errcode", errCode);
		bundle.putString("wx_standin_errstr", errStr);
		bundle.putString("wx_standin_transaction", transaction);
	}

	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt("wx_standin_errcode");
		errStr = bundle.getString("wx_standin_errstr");
		transaction = bundle.getString("wx_standin_transaction");
	}
}
