/*
 * Appends the cached login token to request addresses. url asks getToken, which turns a null
 * context or a missing cache entry into an empty string. An empty token leaves the address
 * unchanged; otherwise the token is URL-encoded and added as a query parameter.
 */
package com.britenor.xxz.utils;

import android.content.Context;

import com.britenor.xxz.activity.common.LoginTesting;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 旧版（HTTP）接口地址处理
 * 所有 HttpRequest 的地址都经过 url()：已登录时在地址后加上登录凭证 token
 * （登录时由 LoginTesting.LoginSaveUserInfo 存入缓存，键名 "token"）。
 */
public class Url {

	/** 地址中携带登录凭证的参数名 */
	public static final String TOKEN_KEY = "token";

	/**
	 * 处理请求地址
	 * @param url 完整地址
	 * @param context
	 * @return 已登录时为 url?token=xxx（已有参数时用 &amp; 连接），未登录时原样返回
	 */
	public static String url(String url, Context context) {
		if (url == null) {
			return null;
		}
		String token = getToken(context);
		if (token == null || token.length() == 0) {
			return url;
		}
		// Example: "list?page=2" with token "a b" becomes "list?page=2&token=a+b", and "list"
		// becomes "list?token=a+b".
		String separator = (url.indexOf("?") != -1) ? "&" : "?";
		return url + separator + TOKEN_KEY + "=" + encode(token);
	}

	/**
	 * 取得登录凭证
	 * @param context
	 * @return token，未登录时为 ""
	 */
	public static String getToken(Context context) {
		if (context == null) {
			return "";
		}
		String token = LoginTesting.getCache(context, TOKEN_KEY);
		return token == null ? "" : token;
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
