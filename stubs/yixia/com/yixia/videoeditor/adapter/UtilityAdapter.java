// Stand-in for the VideoEditor native library (filter/theme engine): nothing native is loaded.
// No native encoding ever runs, so FilterParserInfo(FILTERINFO_PROGRESS) reports 100 (done). The OnNativeListener
// is kept; the stand-in has nothing to tell it (the app's preview view reports to the activity itself).
package com.yixia.videoeditor.adapter;

public class UtilityAdapter {

	/** FilterParserInfo: progress 0..100 of the native encoding. */
	public static final int FILTERINFO_PROGRESS = 4;

	/** FilterParserInfo: ends the finished encoding; returns 0. */
	public static final int FILTERINFO_COMPLETE = 5;

	public interface OnNativeListener {

		void ndkNotify(int type, int what);
	}

	private static OnNativeListener sListener;

	private static boolean sInitialized;

	public static void registerNativeListener(OnNativeListener listener) {
		sListener = listener;
	}

	public static boolean initFilterParser() {
		sInitialized = true;
		return true;
	}

	public static void freeFilterParser() {
		sInitialized = false;
	}

	public static int FilterParserInfo(int what) {
		if (what == FILTERINFO_PROGRESS) {
			return 100;
		}
		return 0;
	}
}
