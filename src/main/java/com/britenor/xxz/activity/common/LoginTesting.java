/*
 * Static helpers over a DataCache opened with "Sqlite", used as the store for login credentials
 * and the signed-in user's profile. Every method builds a fresh DataCache, so nothing is held
 * between calls. LoginSaveUserInfo writes the profile keys that the getters read back and that
 * LoginCheck tests. Numeric fields are stored as strings and parsed on read, with -1 meaning
 * empty, and the getString methods map stored codes to display labels. Logout calls chean on the
 * cache, broadcasts LOGOUT_ACTIVITY and optionally shows a toast.
 */
package com.britenor.xxz.activity.common;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.britenor.xxz.entity.login.UserLoginDataEntity;
import com.britenor.xxz.utils.cache.DataCache;
import com.britenor.xxz.utils.system.SystemTime;

/**
 * 注册登录校验
 * 
 * **/
public class LoginTesting {
	/**
	 * @param Context field value
	 * 用户名和密码保存
	 * **/
	public static void LoginSaveUserPass(Context field, String username, String password) {
		// Stored under username and userpass, keys that are separate from the userName key written
		// by LoginSaveUserInfo; they differ only by case.
		DataCache mDate = new DataCache(field, "Sqlite");
		mDate.setCache("username", username);
		mDate.setCache("userpass", password);
	}
	/**
	 * @param Context field value
	 * Cache保存
	 * **/
	public static void setCache(Context field, String cache, String value) {
		DataCache mDate = new DataCache(field, "Sqlite");
		mDate.setCache(cache, value);
	}
	
	/**
	 * @param Context field value
	 * Cache读取
	 * **/
	public static String getCache(Context field, String cache) {
		DataCache mDate = new DataCache(field, "Sqlite");
		return mDate.getCache(cache);
	}
	
	
	
	/**
	 * @param Context field value
	 * 取得用户名
	 * **/
	public static String getTextUserName(Context field) {
		DataCache mDate = new DataCache(field, "Sqlite");
		return mDate.getCache("username");
	}
	
	/**
	 * @param Context field value
	 * 取得用户密码
	 * **/
	public static String getTextUserPass(Context field) {
		DataCache mDate = new DataCache(field, "Sqlite");
		return mDate.getCache("userpass");
	}
	/**
	 * @param Context field value
	 * 用户登录信息保存
	 * **/
	public static void LoginSaveUserInfo(Context field, UserLoginDataEntity userData){
		DataCache mDate = new DataCache(field, "Sqlite");
		// Int fields go through String.valueOf so that the int getters can turn them back with
		// Integer.parseInt.
		mDate.setCache("userId", String.valueOf(userData.getId()));
		mDate.setCache("userName", userData.getUserName());
		mDate.setCache("userNick", userData.getUserNick());
		mDate.setCache("userType", String.valueOf(userData.getUserType()));
		mDate.setCache("userVerify", String.valueOf(userData.getUserVerify()));
		mDate.setCache("userSex", String.valueOf(userData.getUserSex()));
		mDate.setCache("userIcon", userData.getUserIcon());
		mDate.setCache("userBornYear", String.valueOf(userData.getUserBornYear()));
		mDate.setCache("token", userData.getToken());
		mDate.setCache("userPhone", userData.getUserPhone());
	}
	/** 
	 * 登录或注册校验
	 * @param Context field value
	 * @return true 数据存在;false 数据不存在
	 * **/
	public static boolean LoginCheck(Context field){
		// Each int getter returns -1 for an empty stored value, so a missing sex, type or verify
		// entry fails this check. Icon, token and phone are not part of it.
		if(getUserID(field) != "" && getUserName(field) != "" && getUserNick(field) != "" && getUserSex(field) != -1 && getUserType(field) != -1 && getUserVerify(field) != -1 && getUserBornYear(field) != "") {
			return true;
		}
		return false;
	}
	/**
	 * @param Context field value
	 * 取得用户ID
	 * **/
	public static String getUserID(Context field){
		DataCache mDate = new DataCache(field, "Sqlite");
		String userId = mDate.getCache("userId");
		return userId;
	}
	/**
	 * @param Context field value
	 * 取得用户名称
	 * **/
	public static String getUserName(Context field){
		DataCache mDate = new DataCache(field, "Sqlite");
		String userName = mDate.getCache("userName");
		return userName;
	}
	/**
	 * @param Context field value
	 * 取得用户类型
	 * **/
	public static int getUserType(Context field){
		DataCache mDate = new DataCache(field, "Sqlite");
		String userType = mDate.getCache("userType");
		// -1 is returned when the stored value is empty; a non-numeric stored value makes parseInt
		// throw NumberFormatException.
		int userTypeInt = -1;
		if(!userType.equals("") && !userType.equals(null)){
			userTypeInt = Integer.parseInt(userType);
		}
		return userTypeInt;
	}
	/**
	 * @param Context field value
	 * 取得用户类型
	 * 返回文字类型
	 * **/
	public static String getStringUserType(Context field){
		DataCache mDate = new DataCache(field, "Sqlite");
		String userType = mDate.getCache("userType");
		// Codes "1", "2" and "3" map to the three user-type labels; any other value, including
		// empty, gives an empty string.
		if(userType.equals("1")) {
			userType = "粉丝";
		} else if(userType.equals("2")) {
			userType = "明星";
		} else if(userType.equals("3")) {
			userType = "官方授权";
		} else {
			userType = "";
		}
		return userType;
	}
	
	/**
	 * @param Context field value
	 * 取得用户认证
	 * **/
	public static int getUserVerify(Context field){
		DataCache mDate = new DataCache(field, "Sqlite");
		String userVerify = mDate.getCache("userVerify");
		int userVerifyInt = -1;
		if(!userVerify.equals("") && !userVerify.equals(null)){
			userVerifyInt = Integer.parseInt(userVerify);
		}
		return userVerifyInt;
	}
	/**
	 * @param Context field value
	 * 取得用户认证
	 * 返回文字类型
	 * **/
	public static String getStringUserVerify(Context field){
		DataCache mDate = new DataCache(field, "Sqlite");
		String userVerify = mDate.getCache("userVerify");
		// Only "1" yields the verified label; every other value, including empty, yields the
		// unverified one.
		if(userVerify.equals("1")){
			userVerify = "认证";
		} else {
			userVerify = "未认证";
		}
		return userVerify;
	}
	/**
	 * @param Context field value
	 * 取得用户性别
	 * **/
	public static int getUserSex(Context field){
		DataCache mDate = new DataCache(field, "Sqlite");
		String userSex = mDate.getCache("userSex");
		int userSexInt = -1;
		if(!userSex.equals("") && !userSex.equals(null)){
			userSexInt = Integer.parseInt(userSex);
		}
		return userSexInt;
	}
	/**
	 * @param Context field value
	 * 取得用户性别
	 * **/
	public static String getStringUserSex(Context field){
		DataCache mDate = new DataCache(field, "Sqlite");
		String userSex = mDate.getCache("userSex");
		// "0" maps to the undisclosed label, "1" and "2" to the two sexes, and anything else to an
		// empty string.
		if(userSex.equals("0")) {
			userSex = "保密";
		} else if(userSex.equals("1")) {
			userSex = "男";
		} else if(userSex.equals("2")) {
			userSex = "女";
		} else {
			userSex = "";
		}
		return userSex;
	}
	/**
	 * @param Context field value
	 * 取得用户头像
	 * **/
	public static String getUserIcon(Context field){
		DataCache mDate = new DataCache(field, "Sqlite");
		String userIcon = mDate.getCache("userIcon");
		return userIcon;
	}
	/**
	 * @param Context field value
	 * 取得用户昵称
	 * **/
	public static String getUserNick(Context field){
		DataCache mDate = new DataCache(field, "Sqlite");
		String userNick = mDate.getCache("userNick");
		return userNick;
	}
	/**
	 * @param Context field value
	 * 取得用户出生年份
	 * **/
	public static String getUserBornYear(Context field){
		DataCache mDate = new DataCache(field, "Sqlite");
		String userBornYear = mDate.getCache("userBornYear");
		return userBornYear;
	}
	/**
	 * @param Context field value
	 * 取得用户年龄
	 * **/
	public static String getUserAge(Context field){
		int userAge = 0;
		String SYear = LoginTesting.getUserBornYear(field);
		if(SYear != null && SYear != "") {
			// Age is the current four-digit year minus the stored birth year; for example, a
			// current year 30 above the stored one gives "30", and no stored year gives "0".
			int year = Integer.parseInt(SystemTime.FormatSystemTime("yyyy"));
			userAge = year - Integer.parseInt(SYear);
		}
		return String.valueOf(userAge);
	}
	/**
	 * 用户退出时，要做的操作
	 * @param Context field value
	 * **/
	public static void Logout(Context field, String text){
		DataCache mDate = new DataCache(field, "Sqlite");
		// chean runs before the broadcast is sent, so it has already finished when receivers of
		// LOGOUT_ACTIVITY run.
		mDate.chean();
		Intent intent = new Intent("LOGOUT_ACTIVITY");
		field.sendBroadcast(intent);
		// Passing null for text logs out without any toast.
		if(text != null) {
			Toast.makeText(field, text, Toast.LENGTH_LONG).show();
		}
	}
}
