/*
 * Shows toasts from any thread: a call on the main thread shows at once, others are posted to a
 * Handler on the main looper that is made on first need and then reused.
 */
package com.britenor.framework.utils.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short and long toasts. Socket callbacks run on the send thread, so a call made off the main
 * thread is posted to it.
 */
public class ToastTools {

	private static Handler mainHandler;

	public static void showToast(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	/**
	 * getString needs the context, so null is checked here before show checks it.
	 */
	public static void showToast(Context context, int resId) {
		if (context == null) {
			return;
		}
		show(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showLongToast(Context context, String text) {
		show(context, text, Toast.LENGTH_LONG);
	}

	/**
	 * text and duration are final so the posted Runnable can capture them.
	 */
	private static void show(Context context, final String text, final int duration) {
		if (context == null || text == null) {
			return;
		}
		// The application context keeps the toast from holding on to an activity that may finish
		// before it shows.
		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(appContext, text, duration).show();
		} else {
			// The class lock makes racing threads create only one Handler.
			synchronized (ToastTools.class) {
				if (mainHandler == null) {
					mainHandler = new Handler(Looper.getMainLooper());
				}
			}
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(appContext, text, duration).show();
				}
			});
		}
	}
}
