// Stand-in for the Testin crash/analytics agent: lets the app's code run; the exception is only logged, not uploaded.
package com.testin.agent;

import android.content.Context;
import android.util.Log;

public class TestinAgent {

	public static void uploadException(Context context, String message, Throwable throwable) {
		Log.w("TestinAgent", message, throwable);
	}
}
