/*
 * A service started after login. It initialises LocalEmojManager on each start request, destroys
 * it in onDestroy, and then starts itself again. Binding returns a binder that hands back this
 * instance.
 */
package com.britenor.xxz.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.britenor.xxz.service.manager.LocalEmojManager;

/**
 * 登陆后操作
 */
public class AfterLoginService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// init runs on every start request, so each login that starts this service calls
		// LocalEmojManager.init again.
		init();
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	private void init() {
		/** Emoji管理者初始化 */
		LocalEmojManager.sharedInstance().init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		/** Emoji管理者销毁 */
		LocalEmojManager.sharedInstance().destory();
		// Once the manager is destroyed, the service issues a new start request for itself, which
		// runs init again.
		Intent intent = new Intent(getApplicationContext(),
				AfterLoginService.class);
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

		public AfterLoginService getService() {
			return AfterLoginService.this;
		}
	}
}
