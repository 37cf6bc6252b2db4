// Stand-in for the Weibo SDK (sign-in callback interface implemented by the app).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

	/** values holds "uid", "access_token", "expires_in" (seconds, as text). */
	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onCancel();
}
