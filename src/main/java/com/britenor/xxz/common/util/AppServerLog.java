/*
 * Sends usage statistics to the app server for an app start, a banner load, a media click and a
 * sticker use. Each report builds a map of fields, turns it into a JSONObject and passes its text
 * to ConnectUtil.RequestLog with an event type from 1 to 4, a user id and an access token. Results
 * and errors go to empty callbacks and are dropped. The three user-linked reports read uid and
 * token from CacheDataSetUser, while the start report sends user 0 and an empty token.
 */
package com.britenor.xxz.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.xxz.common.app.ApplicationXmlInfo;
import com.britenor.xxz.common.cache.CacheDataSetUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * app服务器统计
 * 
 */
public class AppServerLog {

	/**
	 * Created by the first sharedInstance call and then kept, so later calls ignore their context
	 * argument.
	 */
	private static AppServerLog INSTANCE;

	private Context context;

	public static AppServerLog sharedInstance(Context context) {

		if (INSTANCE == null) {
			INSTANCE = new AppServerLog(context);
		}
		return INSTANCE;
	}

	public AppServerLog(Context context) {
		this.context = context;
	}

	/************************************************************************
	*****************************启动app上传************************************/

	public void AppStart() {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phoneMark", InstallationUtil.id(context));// 手机唯一标志
		map.put("userChannel", ApplicationXmlInfo.sharedInstance(context).getBritenorNumber());// 渠道

		map.put("phoneSystem", 2);// 手机类型
		map.put("phoneVersion", Build.VERSION.RELEASE);// 手机版本
		map.put("phoneBrand", Build.MODEL);// 手机型号

		// If the package lookup throws, apkVersion falls back to an empty string and the start
		// report is still sent.
		try {
			map.put("apkVersion", getVersionName());// app版本号
		} catch (Exception e) {
			map.put("apkVersion", "");// app版本号
			e.printStackTrace();
		}

		JSONObject json = new JSONObject(map);

		// Event type 1, sent with user id 0 and an empty token because this report reads no cached
		// user.
		ConnectUtil.sharedInstance().RequestLog(0, 1, json.toString(), "", new RequestCallBack() {

			@Override
			public void requestsuccess(Object result) {
			}

			@Override
			public void requestError(int errorCode, String action) {
			}
		});
	}

	/************************************************************************
	*****************************Banner被加载上传************************************/
	public void AppBanner(int id) {

		// uid must hold a decimal integer. Otherwise Integer.parseInt below throws
		// NumberFormatException, for example on an empty or null value, and no report is sent.
		String uid = CacheDataSetUser.sharedInstance(context).getUid();
		String accessToken = CacheDataSetUser.sharedInstance(context).getAccessToken();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("bannerId", id);// banner的id

		JSONObject json = new JSONObject(map);

		// Event type 2; the payload is only the banner id, e.g. {"bannerId":5}.
		ConnectUtil.sharedInstance().RequestLog(Integer.parseInt(uid), 2, json.toString(), accessToken, new RequestCallBack() {

			@Override
			public void requestsuccess(Object result) {
			}

			@Override
			public void requestError(int errorCode, String action) {
			}
		});
	}

	/************************************************************************
	*****************************Media被点击上传************************************/

	public void AppMedia(String videoUrl, int starId, int clickFlag) {

		String uid = CacheDataSetUser.sharedInstance(context).getUid();
		String accessToken = CacheDataSetUser.sharedInstance(context).getAccessToken();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("videoUrl", videoUrl);
		map.put("starId", starId);
		map.put("clickFlag", clickFlag);

		JSONObject json = new JSONObject(map);

		// Event type 3, with the video URL, star id and click flag as payload; the uid rule from
		// AppBanner applies here too.
		ConnectUtil.sharedInstance().RequestLog(Integer.parseInt(uid), 3, json.toString(), accessToken, new RequestCallBack() {

			@Override
			public void requestsuccess(Object result) {
			}

			@Override
			public void requestError(int errorCode, String action) {
			}
		});
	}

	/************************************************************************
	*****************************贴纸被使用上传************************************/

	public void AppStick(String stickerFlag) {

		String uid = CacheDataSetUser.sharedInstance(context).getUid();
		String accessToken = CacheDataSetUser.sharedInstance(context).getAccessToken();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("stickerFlag", stickerFlag);

		JSONObject json = new JSONObject(map);

		// Event type 4, with the sticker flag string as the only payload field.
		ConnectUtil.sharedInstance().RequestLog(Integer.parseInt(uid), 4, json.toString(), accessToken, new RequestCallBack() {

			@Override
			public void requestsuccess(Object result) {
			}

			@Override
			public void requestError(int errorCode, String action) {
			}
		});
	}

	/************************************************************************
	*****************************获取版本号************************************************/
	/**
	 * 获取app的版本号
	 */
	public int getVersionCode() throws Exception {

		// Looks up the app's own package. getPackageInfo throws NameNotFoundException, which the
		// throws clause passes on to the caller.
		PackageManager packageManager = context.getPackageManager();

		PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

		int version = packInfo.versionCode;
		return version;
	}

	/**
	 * Same lookup as getVersionCode but returns the versionName string; AppStart catches its
	 * failure.
	 */
	public String getVersionName() throws Exception {

		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();

		// 获取当前应用的包信息
		PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

		String version = packInfo.versionName;
		return version;
	}
}
