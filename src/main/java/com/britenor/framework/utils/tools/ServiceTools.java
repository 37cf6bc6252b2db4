/*
 * Looks through the running services reported by ActivityManager for one whose component class
 * name matches exactly.
 */
package com.britenor.framework.utils.tools;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Service state.
 */
public class ServiceTools {

	/**
	 * True when a service with this class name is running in the app.
	 */
	public static boolean isServiceRunning(Context context, String className) {
		if (context == null || className == null) {
			return false;
		}
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		// Integer.MAX_VALUE asks for the whole list rather than a capped number.
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services == null) {
			return false;
		}
		for (ActivityManager.RunningServiceInfo info : services) {
			// The full class name, package included, must match; a simple name never does.
			if (info.service != null && className.equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
