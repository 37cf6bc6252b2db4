// Stand-in for the Weibo open API (users/show): answers locally, nothing leaves the device.
// The answer is a profile made up for the uid asked.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {

	private final String appKey;

	private final Oauth2AccessToken accessToken;

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		this.appKey = appKey;
		this.accessToken = accessToken;
	}

	public void show(final long uid, final RequestListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (accessToken == null || !accessToken.isSessionValid()) {
					listener.onWeiboException(new WeiboException("invalid access token"));
					return;
				}
				try {
					JSONObject user = new JSONObject();
					user.put("id", uid);
					user.put("idstr", String.valueOf(uid));
					user.put("screen_name", "微博用户" + (uid % 100000));
					user.put("name", "微博用户" + (uid % 100000));
					user.put("gender", "n");
					user.put("profile_image_url", "");
					listener.onComplete(user.toString());
				} catch (JSONException e) {
					listener.onWeiboException(new WeiboException(e.getMessage(), e));
				}
			}
		});
	}
}
