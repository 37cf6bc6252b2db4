// Stand-in for the Tencent Bugly SDK: lets the app's code run; crashes are not reported anywhere.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

	private static boolean initialized = false;

	/**
	 * Context and debug are ignored here, whereas Bugly's own call uses them to start crash
	 * reporting.
	 */
	public static void initCrashReport(Context context, String appId, boolean debug) {
		if (!initialized) {
			initialized = true;
			Log.d("CrashReport", "initCrashReport (stand-in, nothing is uploaded), appId=" + appId);
		}
	}
}
