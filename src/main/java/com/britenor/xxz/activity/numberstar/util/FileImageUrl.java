/*
 * Builds directory paths for sticker images under an "Emoj" cache folder, from a lazily created
 * singleton. The base is the external cache when external storage is mounted, and the app's
 * internal cache otherwise.
 */
package com.britenor.xxz.activity.numberstar.util;

import android.os.Environment;

import com.britenor.framework.BritenorApplication;

import java.io.File;

public class FileImageUrl {
	private static FileImageUrl INSTANCE;

	private String[] img_path = { "/stick_img_1/1/",
			"/stick_img_2/1/", "/stick_img_3/1/",
			"/stick_img_4/1/", "/stick_edit/1/" };

	public static FileImageUrl sharedInstance() {
		 if (INSTANCE == null) {
			 INSTANCE = new FileImageUrl();
		 }
		return INSTANCE;
	}

	private File getCachePath() {
		File mThemeCacheDir;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			mThemeCacheDir = new File(BritenorApplication.context.getExternalCacheDir(),
					"Emoj");
		} else {
			mThemeCacheDir = new File(BritenorApplication.context.getCacheDir(),
					"Emoj");
		}
		return mThemeCacheDir;
	}

	/**
	 * type runs from 1 to 5 and indexes img_path[type - 1], so type 2 gives
	 * <cache>/Emoj/stick_img_2/1/. An out-of-range type is caught and returns an empty string.
	 */
	public String getStickImageUrl(int type) {
		String path = "";
		try {
			path = getCachePath() + img_path[type - 1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}
	
	public String getStickImageUrl(){
		return getCachePath()+img_path[0];
	}
	
	/**
	 * Gives the same path as getStickImageUrl(5).
	 */
	public String getEditStickImageUrl(){
		return getCachePath()+"/stick_edit/1/";
	}

}
