// Stand-in for the VCamera SDK (log helper): writes through android.util.Log.
package com.yixia.camera.util;

public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg != null ? msg : "null");
	}
}
