// Stand-in for the TuSDK filter engine: lets the app's code run; no filters are loaded.
package org.lasque.tusdk.core;

import android.content.Context;
import android.util.Log;

public class TuSdk {

	private static final String TAG = "TuSdk";

	private static boolean debugLog = false;


	public static void enableDebugLog(boolean enable) {
		debugLog = enable;
	}

	public static void init(Context context, String appKey) {
		if (debugLog) {
			Log.d(TAG, "init (stand-in, no filter engine), key=" + appKey);
		}
	}
}
