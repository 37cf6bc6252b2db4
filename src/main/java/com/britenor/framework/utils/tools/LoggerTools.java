/*
 * Writes warning logs; String.valueOf turns a null message into the text "null", and a null tag
 * falls back to TAG.
 */
package com.britenor.framework.utils.tools;

import android.util.Log;

/**
 * Warning-level log lines under one default tag.
 */
public class LoggerTools {

	private static final String TAG = "britenor";

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag == null ? TAG : tag, String.valueOf(msg));
	}
}
