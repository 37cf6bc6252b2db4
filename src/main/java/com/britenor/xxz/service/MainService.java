/*
 * Runs a service that is both started and bound and keeps one Bundle in memory for clients that
 * talk to it through a Messenger. Binding returns the Messenger's binder. A message with what 4
 * stores its data Bundle, and a message with what 3 gets that Bundle back in a reply with what
 * 1000, sent to the message's replyTo. The Bundle lasts only as long as the service instance, so a
 * fetch before any store replies with null data.
 */
package com.britenor.xxz.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public class MainService extends Service {
	final Messenger mMessenger = new Messenger(new InputHandler());
	private Bundle userBundle = null;
	
	@SuppressLint("HandlerLeak")
	class InputHandler extends Handler {

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 4: {
				// 保存用户数据
				userBundle=message.getData();
				break;
			}
			case 3:{
				// 返回已保存的用户数据
				message.setData(userBundle);
				sendBack(message, null);
				break;
			}
			}
		}
	}

	@Override
	public void onCreate() {
		Log.d("xxz_service_logger", "in MainService onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("xxz_service_logger", "in MainService onStartCommand");
		startForeground(startId, new Notification());
		super.onStartCommand(intent, flags, startId);
		// START_STICKY asks the system to recreate the service if its process is killed, but the
		// stored Bundle is lost when that happens.
		return START_STICKY; // 运行状态是STARTED
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d("xxz_service_logger", "in MainService onBind");
		return mMessenger.getBinder();
	}

	@Override
	public void onDestroy() {
		Log.d("xxz_service_logger", "in MainService onDestroy");
	}

	private void sendBack(Message msg, Object sendBackObj) {
		try {
			// Copies the message because the Looper recycles the incoming one after handleMessage
			// returns; the copy keeps replyTo and the data set by case 3.
			msg = Message.obtain(msg);
			if (sendBackObj != null) {
				msg.obj = sendBackObj;
			}
			msg.what = 1000;
			msg.replyTo.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
