/*
 * Logs a message and starts MainService whenever any broadcast reaches this receiver, because
 * onReceive does not check the intent's action.
 */
package com.britenor.xxz.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 开机自动启动
 * @className: BootBroadcastReceiver
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("xxz_service_logger", "开机自动服务自动启动.....");
		Intent service = new Intent(context,MainService.class);
        context.startService(service);
	}

}
