/*
 * Integer codes named for profile actions such as success, refresh, and editing the avatar,
 * nickname, birthday, sex, region or signature. All eight values are distinct.
 */
package com.britenor.xxz.activity.personal.constant;

public class ResultActivityConstant {
	// 通用
	public static final int SUCCESS = 200;

	// 刷新页面
	public static final int REFRESH = 10000;

	// 头像
	public static final int EDIT_ICON = 20001;

	// 昵称
	public static final int EDIT_NICK = 30000;

	// 生日
	public static final int EDIT_BIRTHDAY = 50000;

	// 性别
	public static final int EDIT_SEX = 40000;

	// 地区
	public static final int EDIT_PROVINCE_CITY = 60000;

	// 编辑签名
	public static final int EDIT_CONTENT = 70000;
}
