// Stand-in for the Weibo SDK (open-API request callback interface implemented by the app).
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {

	/** response is the JSON text of the answer. */
	void onComplete(String response);

	void onWeiboException(WeiboException e);
}
