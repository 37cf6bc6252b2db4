/*
 * Small static queries on the device: display width in pixels, dip to pixel conversion and whether
 * the running API level reaches a given release.
 */
package com.britenor.framework.utils.tools;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Screen size, unit conversion and API level checks.
 */
public class DeviceTools {

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// widthPixels follows the current orientation, so in portrait it is the short side.
		return dm.widthPixels;
	}

	public static int dipToPX(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating: 5 dip at density 1.5 is 7.5 + 0.5, so 8 px.
		return (int) (dip * scale + 0.5f);
	}

	public static boolean hasGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	public static boolean hasICS() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
}
