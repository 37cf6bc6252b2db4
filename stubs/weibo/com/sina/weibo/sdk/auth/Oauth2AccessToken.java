// Stand-in for the Weibo SDK (access token with its expiry).
package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

public class Oauth2AccessToken {

	private String token = "";

	private long expiresTime = 0;

	/** @param expiresIn lifetime in seconds from now, as text */
	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token != null ? token : "";
		if (!TextUtils.isEmpty(expiresIn)) {
			try {
				long seconds = Long.parseLong(expiresIn.trim());
				if (seconds > 0) {
					expiresTime = System.currentTimeMillis() + seconds * 1000;
				}
			} catch (NumberFormatException e) {
				expiresTime = 0;
			}
		}
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}
}
