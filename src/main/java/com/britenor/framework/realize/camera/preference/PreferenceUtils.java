/*
 * Static wrappers over the default SharedPreferences, looked up through the application's context,
 * so callers need no Context of their own.
 */
package com.britenor.framework.realize.camera.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.britenor.framework.BritenorApplication;

/**
 * The app's default SharedPreferences, reached without a Context (the application's is used).
 */
public class PreferenceUtils {

	/**
	 * Looked up again on every call rather than cached.
	 */
	private static SharedPreferences getPreferences() {
		Context context = BritenorApplication.getContext();
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static int getInt(String key, int defValue) {
		return getPreferences().getInt(key, defValue);
	}

	public static void put(String key, int value) {
		// commit writes synchronously, so the calling thread waits until the value is stored.
		getPreferences().edit().putInt(key, value).commit();
	}
}
