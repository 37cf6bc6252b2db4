/*
 * Picks one base folder when constructed and hands out folder paths under it, building each
 * requested folder on the way. Paths are plain strings ending in "/", so callers append file names
 * directly.
 */
package com.britenor.framework.utils.tools;

import android.content.Context;
import android.os.Environment;

import com.britenor.framework.BritenorApplication;

import java.io.File;

/**
 * Where the app writes its files: the app's external files folder when storage is mounted,
 * otherwise its internal files folder. Every path returned ends with "/" and exists.
 */
public class SdCardTools {

	private String basePath;

	public SdCardTools() {
		File base = null;
		Context context = BritenorApplication.getContext();
		if (context != null) {
			// The external files folder is tried only with mounted storage; getExternalFilesDir
			// can still return null, which falls through to internal storage.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				base = context.getExternalFilesDir(null);
			}
			if (base == null) {
				base = context.getFilesDir();
			}
		} else {
			// Without an application context the base is a "Britenor" folder at the external
			// storage root.
			base = new File(Environment.getExternalStorageDirectory(), "Britenor");
		}
		basePath = withSlash(base.getAbsolutePath());
		new File(basePath).mkdirs();
	}

	/**
	 * The base folder, e.g. ".../files/".
	 */
	public String getWritePath() {
		return basePath;
	}

	/**
	 * A sub folder of the base folder, created when missing, e.g. "BritenorDowload/Gif" gives
	 * ".../files/BritenorDowload/Gif/".
	 */
	public String getWritePath(String dir) {
		if (dir == null || dir.length() == 0) {
			return basePath;
		}
		// Leading slashes are stripped so "/Gif" still lands under basePath, as basePath + "Gif/".
		while (dir.startsWith("/")) {
			dir = dir.substring(1);
		}
		String path = withSlash(basePath + dir);
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}

	private static String withSlash(String path) {
		// Callers append names directly, so the trailing "/" is needed: "files" becomes "files/".
		return path.endsWith("/") ? path : path + "/";
	}
}
