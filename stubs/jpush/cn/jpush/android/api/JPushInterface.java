// Stand-in for the JPush SDK: lets the app's code run; there is no push service, nothing is sent or received.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

	private static final String TAG = "JPushInterface";

	private static boolean debugMode = false;

	private static boolean initialized = false;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		initialized = true;
		if (debugMode) {
			Log.d(TAG, "init (stand-in, no push service)");
		}
	}

	public static void onResume(Context context) {
		if (debugMode) {
			Log.d(TAG, "onResume " + (context != null ? context.getClass().getSimpleName() : "null") + ", initialized=" + initialized);
		}
	}

	public static void onPause(Context context) {
		if (debugMode) {
			Log.d(TAG, "onPause " + (context != null ? context.getClass().getSimpleName() : "null"));
		}
	}
}
