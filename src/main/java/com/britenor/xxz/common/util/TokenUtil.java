/*
 * Sends a broadcast with the action "token_activity" and no extras to any receiver registered for
 * it; TOKEN_FAIL_CODE is only declared here.
 */
package com.britenor.xxz.common.util;

import android.content.Context;
import android.content.Intent;

public class TokenUtil {
	/** token失效broadcast的下错误码 */
	public static final int TOKEN_FAIL_CODE = 10006;
	/**
	 * 广播，token无效
	 */
	public static void createToken(Context context){
		Intent intent = new Intent("token_activity");
		context.sendBroadcast(intent);
	}
}
