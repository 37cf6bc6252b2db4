/*
 * Answers one yes or no question about connectivity, and returns false instead of throwing when
 * the context or the service is missing.
 */
package com.britenor.xxz.utils.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class SystemNetwork {

	/**
	 * 判断当前是否有可用的网络连接
	 * @param context
	 * @return true 已连接；false 无网络（或 context 为空）
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		// getActiveNetworkInfo gives null when there is no default network, which counts as
		// disconnected. A network that exists but is not yet connected also gives false.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
