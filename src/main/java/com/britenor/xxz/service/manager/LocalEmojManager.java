package com.britenor.xxz.service.manager;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import com.britenor.framework.BritenorApplication;
import com.britenor.framework.realize.camera.utils.ResourceUtils;
import com.britenor.framework.utils.tools.ZipTools;
import com.britenor.xxz.activity.numberstar.manager.LocalStickManager;
import com.yixia.camera.util.DeviceUtils;
import com.yixia.camera.util.FileUtils;

import java.io.File;

public class LocalEmojManager {

	private static LocalEmojManager INSTANCE;
	public static LocalEmojManager sharedInstance() {
		if (INSTANCE == null) {
			INSTANCE = new LocalEmojManager();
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
	 * 将assets中的贴纸压缩包复制到缓存目录并解压，并记录已保存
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
			if (!mThemeCacheDir.exists() && !mThemeCacheDir.mkdirs()) {
				mThemeCacheDir = null;
			}
			if (mThemeCacheDir != null) {
				String[] newsticks = { "stick_edit", "stick_img_1", "stick_img_2", "stick_img_3", "stick_img_4" };
				for (int i = 0; i < newsticks.length; i++) {
					String emojStr =newsticks[i];

					File emj = new File(mThemeCacheDir, emojStr + ".zip");

						Log.e("emoj",emj.getName()+":::zipName"+emj.getAbsolutePath()+":::zip.getAbsolutePath() "+mThemeCacheDir.getAbsolutePath());

					if (ResourceUtils.copyToSdcard(BritenorApplication.context, emj.getName(), emj.getAbsolutePath())) {
						try {
							ZipTools.UnZipFolder(emj.getAbsolutePath(), mThemeCacheDir.getAbsolutePath());
						} catch (Exception e) {
							e.printStackTrace();
						}
						FileUtils.deleteFile(emj);
					}
					LocalStickManager.sharedInstance(BritenorApplication.context).save(emj.getName(), true);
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
