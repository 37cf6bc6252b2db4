// Stand-in for the VCamera SDK (device checks).
package com.yixia.camera.util;

import android.os.Build;

public class DeviceUtils {

	/** true from Android 2.3 (API 9) on. */
	public static boolean hasGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}
}
