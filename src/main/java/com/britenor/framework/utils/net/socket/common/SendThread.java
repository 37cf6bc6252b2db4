/*
 * Sends queued requests one at a time, each over a fresh TCP connection. Once the static isRunning
 * flag is set, a later run on any SendThread only logs and returns. The loop blocks until a
 * request is waiting, lists it as in flight and counts the attempt. It then waits out the full
 * round trip and unlists the request. Exceptions are logged and the loop continues.
 */
package com.britenor.framework.utils.net.socket.common;

import android.util.Log;

import com.britenor.framework.utils.net.socket.connection.Connection;
import com.britenor.framework.utils.net.socket.connection.ConnectionFactory;

import java.util.Timer;
import java.util.TimerTask;

public class SendThread extends Thread {
	private String TAG = SendThread.class.getName();

	public static boolean isRunning = false;

	public SendThread() {
		Timer t = new Timer();

		TimerTask task = new TimerTask() {
			@Override
			public void run() {
			}
		};

		t.schedule(task, 10, 10);
	}

	@Override
	public void run() {
		synchronized (this) {
			if (!isRunning) {
				Log.d(TAG, "Request Thread start");
				while (true) {
					try {
						isRunning = true;

						RequestCommand reqCommand = CommandQueue.getCommand();
						CommandQueue.addProcessingCommand(reqCommand);

						reqCommand.addSendTimes();

						Connection conn = ConnectionFactory.getTcpConnection();
						conn.writeCommand(reqCommand);
						CommandQueue.removeProcessCommand(reqCommand);
					} catch (Exception e) {
						Log.e(TAG, String.valueOf(e.getMessage()));
					}
				}
			} else {
				Log.d(TAG, "Request Thread is started.");
			}
		}
	}
}
