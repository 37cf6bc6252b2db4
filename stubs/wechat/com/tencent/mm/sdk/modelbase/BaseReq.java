// Stand-in for the WeChat SDK (request base): lets the app's code run; no WeChat app is involved.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;

	/** 1 = sign-in (SendAuth), 2 = share (SendMessageToWX). */
	public abstract int getType();
}
