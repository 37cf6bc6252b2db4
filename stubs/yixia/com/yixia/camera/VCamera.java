// Stand-in for the VCamera SDK (set-up): keeps the video cache folder; there is no camera engine.
package com.yixia.camera;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class VCamera {

	private static String videoCachePath;

	private static boolean debugMode = false;

	private static Context appContext;

	/** The folder recordings are cached in; kept with a trailing separator. */
	public static void setVideoCachePath(String path) {
		if (path != null && !path.endsWith(File.separator)) {
			path = path + File.separator;
		}
		videoCachePath = path;
	}

	/** The folder set by setVideoCachePath, or the app's cache folder when none was set. */
	public static String getVideoCachePath() {
		if (videoCachePath == null && appContext != null) {
			setVideoCachePath(new File(appContext.getCacheDir(), "VCamera").getAbsolutePath());
		}
		return videoCachePath;
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static boolean isDebugMode() {
		return debugMode;
	}

	public static void initialize(Context context) {
		appContext = context != null ? context.getApplicationContext() : null;
		String path = getVideoCachePath();
		if (path != null) {
			new File(path).mkdirs();
		}
		if (debugMode) {
			Log.d("VCamera", "initialize (stand-in), cache=" + path);
		}
	}
}
