package com.britenor.xxz.service.manager;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import com.britenor.framework.BritenorApplication;
import com.britenor.framework.realize.camera.utils.ResourceUtils;
import com.britenor.framework.utils.tools.ZipTools;
import com.yixia.camera.util.DeviceUtils;
import com.yixia.camera.util.FileUtils;

import java.io.File;

public class EmojManager {

	private static EmojManager INSTANCE;
	public static EmojManager sharedInstance() {
		if (INSTANCE == null) {
			INSTANCE = new EmojManager();
		}
		return INSTANCE;
	}

	public void init() {
		if(!isRun){
			new Zip().start();
		}
	}

	private boolean isRun = false;
	/**
	 * 将assets中的表情压缩包复制到缓存目录并解压
	 */
	public class Zip extends Thread {

		@Override
		public void run() {
			super.run();
			isRun = true;

			File mThemeCacheDir;
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && !isExternalStorageRemovable()) {
				mThemeCacheDir = new File(BritenorApplication.context.getExternalCacheDir(), "Emoj");
			} else {
				mThemeCacheDir = new File(BritenorApplication.context.getCacheDir(), "Emoj");
			}
			if (mThemeCacheDir.exists() || mThemeCacheDir.mkdirs()) {
				String zipName = "emoj.zip";
				File zip = new File(mThemeCacheDir, zipName);
				Log.e("emoj",zipName+":::zipName"+zip.getAbsolutePath()+":::zip.getAbsolutePath() "+mThemeCacheDir.getAbsolutePath());

				if (ResourceUtils.copyToSdcard(BritenorApplication.context, zipName, zip.getAbsolutePath())) {
			
					try {
						ZipTools.UnZipFolder(zip.getAbsolutePath(),mThemeCacheDir.getAbsolutePath());
					} catch (Exception e) {
						e.printStackTrace();
					}
				
					FileUtils.deleteFile(zip);
				}
				isRun = false;
			}

		}
	}

	

	
	@SuppressLint("NewApi")
	public static boolean isExternalStorageRemovable() {
		if (DeviceUtils.hasGingerbread()) {
			return Environment.isExternalStorageRemovable();
		}
		return "removed".equals(Environment.getExternalStorageState());
	}


	public void destory() {
		isRun = false;
	}


	
}
