/*
 * Wraps one named SharedPreferences file for string and boolean values; getSpUtil opens it through
 * the context from BritenorApplication, so no activity is needed, and each put is written at once.
 */
package com.britenor.framework.utils.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.britenor.framework.BritenorApplication;

/**
 * One SharedPreferences file, opened through the application context.
 */
public class SPTools {

	private SharedPreferences sp;

	private SPTools(SharedPreferences sp) {
		this.sp = sp;
	}

	/**
	 * @param fileName preferences file name
	 * @param mode     Context.MODE_PRIVATE etc.
	 */
	public static SPTools getSpUtil(String fileName, int mode) {
		Context context = BritenorApplication.getContext();
		// Each call makes a new wrapper over the file of that name.
		return new SPTools(context.getSharedPreferences(fileName, mode));
	}

	public String getSPValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public boolean getSPValue(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void putSPValue(String key, String value) {
		// commit writes synchronously on the calling thread; its boolean result is not passed on.
		sp.edit().putString(key, value).commit();
	}

	public void putSPValue(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
