/*
 * Reads build-time settings from the application's manifest meta-data. Each getter fetches the
 * ApplicationInfo with GET_META_DATA again and reads one key from its metaData bundle. If the
 * package lookup fails, it falls back to an empty string or false.
 */
package com.britenor.xxz.common.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ApplicationXmlInfo {

	private static ApplicationXmlInfo INSTANCE;
	private Context context;

	public ApplicationXmlInfo(Context context) {
		this.context = context;
	}

	/**
	 * Creates the shared instance lazily. The context passed on the first call is kept, and
	 * contexts passed on later calls are ignored.
	 */
	public static ApplicationXmlInfo sharedInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new ApplicationXmlInfo(context);
		}
		return INSTANCE;
	}

	public String getBritenorNumber() {
		String BRITENOR_NUMBER = "";
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Bundle.getString returns null when the key is absent, so callers can get null
			// instead of the empty default.
			BRITENOR_NUMBER = info.metaData.getString("BRITENOR_NUMBER");
		} catch (PackageManager.NameNotFoundException e) {
		}
		return BRITENOR_NUMBER;
	}

	public String getTeamNumber() {
		String TEAM_NUMBER = "";
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			TEAM_NUMBER = info.metaData.getString("TEAM_NUMBER");
		} catch (PackageManager.NameNotFoundException e) {
		}
		return TEAM_NUMBER;
	}

	public boolean getDebug() {
		boolean isDebug = false;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// A missing debug key reads as false, the same as a failed package lookup.
			isDebug = info.metaData.getBoolean("debug");
		} catch (PackageManager.NameNotFoundException e) {
		}
		return isDebug;
	}

}
