package com.britenor.xxz.service.manager;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.britenor.framework.utils.tools.ZipTools;
import com.yixia.camera.util.DeviceUtils;
import com.yixia.camera.util.FileUtils;

import java.io.File;

public class EmojDownloadManager {
	
	private static EmojDownloadManager INSTANCE;
	public static EmojDownloadManager sharedInstance() {
		if (INSTANCE == null) {
			INSTANCE = new EmojDownloadManager();
		}
		return INSTANCE;
	}
	private Icallback icallback;
	private String outPathString;
	private String path;
	public void setData(String outPathString,String path,Icallback icallback){
		 this.outPathString = outPathString;
		 this.path = path;
		 this.icallback = icallback;
	}
	public void init() {
		if(!isRun){
			new Zip().start();
		}
	}
	public interface Icallback{
		public void callback();
	}
	private boolean isRun = false;
	/**
	 * 解压下载的表情包到目标目录，删除压缩包后回调
	 */
	public class Zip extends Thread {

		@Override
		public void run() {
			super.run();
			isRun = true;

				File zip = new File(path);
				try {
					ZipTools.UnZipFolder(zip.getAbsolutePath(),outPathString);
				} catch (Exception e) {
					e.printStackTrace();
				}

				FileUtils.deleteFile(zip);
				isRun = false;
				
				icallback.callback();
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
