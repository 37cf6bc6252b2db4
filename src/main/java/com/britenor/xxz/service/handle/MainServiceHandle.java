/*
 * Handler that passes messages with what 1 to respondMessage with reply code 2 and leaves every
 * other message to Handler's default handling.
 */
package com.britenor.xxz.service.handle;

import android.os.Handler;
import android.os.Message;

public class MainServiceHandle extends Handler {

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			respondMessage(2,msg);
			break;
		}
		default: {
			super.handleMessage(msg);
			break;
		}
		}
	}

	private void respondMessage(int what, Message msg) {

	}
}
