/*
 * A service that, on each start request, initialises the HeartbeatManager, StarConfigureManager,
 * StarSearchKeyManager and PublicConfiguerManager singletons. It destroys them in that same order
 * in onDestroy and then starts itself again. Bound clients get the instance through
 * ImportantBinder's getService, and through it they can set the heartbeat return listener.
 */
package com.britenor.xxz.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.britenor.xxz.service.manager.HeartbeatManager;
import com.britenor.xxz.service.manager.PublicConfiguerManager;
import com.britenor.xxz.service.manager.StarConfigureManager;
import com.britenor.xxz.service.manager.StarSearchKeyManager;

/**
 * 关键全局Service
 */
public class ImportantService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// init runs on every start request, not only the first one, so all four managers are
		// initialised again each time.
		init();
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	private void init() {

		/** 心跳管理者初始化 */
		HeartbeatManager.sharedInstance().init();
		/** 明星配置管理者初始化 */
		StarConfigureManager.sharedInstance().init();
		/** 明星关键字搜索 */
		StarSearchKeyManager.sharedInstance().init();
		/** 公共配置 */
		PublicConfiguerManager.sharedInstance().init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		/** 心跳管理者销毁 */
		HeartbeatManager.sharedInstance().destory();
		/** 明星配置管理者销毁 */
		StarConfigureManager.sharedInstance().destory();
		/** 明星关键字搜索销毁 */
		StarSearchKeyManager.sharedInstance().destory();
		/** 公共配置 */
		PublicConfiguerManager.sharedInstance().destory();
		// After the four managers are destroyed, the service sends a new start request for itself.
		Intent intent = new Intent(getApplicationContext(),
				ImportantService.class);
		startService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {

		return new ImportantBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	public class ImportantBinder extends Binder {

		public ImportantService getService() {
			return ImportantService.this;
		}
	}

	/************************************** 心跳管理者设置 ***********************************************/

	public void setOnHeartBeatRetrunListener(HeartbeatManager.OnHeartBeatReturnListener l) {
		// The listener is stored on the HeartbeatManager singleton, not on this service, so it
		// stays registered after the service instance is destroyed.
		HeartbeatManager.sharedInstance().setOnHeartBeatRetrunListener(l);
	}

}
