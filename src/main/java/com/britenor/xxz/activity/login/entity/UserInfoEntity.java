/*
 * Holds the saved login method and credentials. The three string fields start as empty strings, so
 * their getters return null only if a setter was given null. regType 0 goes with the mobile number
 * and password, and 1 to 3 go with a third-party openId.
 */
package com.britenor.xxz.activity.login.entity;

/**
 * 记住的登录方式和凭据，用于下次启动时自动登录（CacheDataSetUser.setUserInfoCache）。
 */
public class UserInfoEntity {

	private String username = "";//登录用的手机号
	private String userpass = "";//登录密码
	private String openId = "";//第三方平台 openId
	private int regType;//登录方式：0 手机号，1 微信，2 QQ，3 微博

	public UserInfoEntity() {
		super();
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserpass() {
		return userpass;
	}

	public void setUserpass(String userpass) {
		this.userpass = userpass;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public int getRegType() {
		return regType;
	}

	public void setRegType(int regType) {
		this.regType = regType;
	}
}
