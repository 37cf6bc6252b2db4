/*
 * Holds the app ids of each sign-in and share platform in debug and release pairs, and the values
 * for the WeChat token exchange. It also holds mutable static fields that pass share and login
 * state between screens. Those fields belong to the app process and are shared by every screen
 * that reads them. WXEntryResult is written by one screen and reset to 0 by its reader, so each
 * login result is consumed once.
 */
package com.britenor.xxz.common;

/**
 * App ids of the third-party sign-in and share platforms, plus the state that the share and
 * sign-in screens hand to each other through static fields (the WeChat callback activity is
 * started by the WeChat app, not by the screen that asked for the share or login).
 *
 * The ids are placeholders: put the ids registered for this app here before a release build.
 */
public class SignInAppIdConstant {

	/******************************* QQ *******************************/
	public static final String QQ_APP_ID_DEBUG = "YOUR_QQ_APP_ID_DEBUG";
	public static final String QQ_APP_ID_RELEASE = "YOUR_QQ_APP_ID";

	/******************************* 微博 *******************************/
	public static final String WB_APP_ID_DEBUG = "YOUR_WEIBO_APP_KEY_DEBUG";
	public static final String WB_APP_ID_RELEASE = "YOUR_WEIBO_APP_KEY";
	/** 微博授权回调页，须与开放平台上填写的一致 */
	public static final String WB_REDIRECT_URL = "http://www.example/weibo/callback";

	/******************************* 微信 *******************************/
	public static final String WEIXIN_APP_ID_DEBUG = "YOUR_WEIXIN_APP_ID_DEBUG";
	public static final String WEIXIN_APP_ID_RELEASE = "YOUR_WEIXIN_APP_ID";
	/**
	 * The secret of the chosen pair is filled into WEIXIN_APP_TOKEN_URL together with its app id
	 * and the authorization code.
	 */
	public static final String WEIXIN_APP_SECRET_DEBUG = "YOUR_WEIXIN_APP_SECRET_DEBUG";
	public static final String WEIXIN_APP_SECRET_RELEASE = "YOUR_WEIXIN_APP_SECRET";
	/**
	 * 用授权 code 换取 access_token 和 openid 的地址，依次填入 appid、secret、code
	 */
	public static final String WEIXIN_APP_TOKEN_URL = "http://api.weixin.example/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code";

	/******************************* 分享状态 *******************************/
	/** 分享对象ID（字符串形式的数字），由分享页面写入，微信回调页面读取 */
	public static String SHARE_ID;
	/** 分享类型（字符串形式的数字，大于0时上报分享日志） */
	public static String SHARE_TYPE;
	/** 分享渠道："1" 微信好友，"2" 微信朋友圈 */
	public static String SHARE_CHANNEL;

	/**
	 * 微信登录结果：0 无结果，1 登录成功但需要完善资料，2 登录完成。由 WXEntryActivity 写入，
	 * LoginActivity 在 onResume 中读取后复位为 0。
	 */
	public static int WXEntryResult = 0;
}
