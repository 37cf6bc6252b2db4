/*
 * Downloads a star-key JSON file into a StarKey folder under the app's files directory and exposes
 * its text through getFileData. init sets savePath and starts DowloadStarKeyThread. The thread
 * writes to starKey.json on the first run, or to starKey_t.json when a copy exists, then keeps the
 * old file when the MD5s match or replaces it when they differ. getFileData reads only
 * starKey.json, so it needs init to have run and a first download to have finished.
 */
package com.britenor.xxz.service.manager;

import android.util.Log;

import com.britenor.framework.BritenorApplication;
import com.britenor.framework.utils.tools.Md5Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.util.EncodingUtils;

public class StarSearchKeyManager {

	private static StarSearchKeyManager INSTANCE;
	/**
	 * Set true by the download thread and false when it ends or when destory is called; init
	 * starts a thread only while it is false.
	 */
	private boolean isRun = false;
	/**
	 * True when this run wrote the temporary file; this chooses between the compare step and the
	 * first-run step.
	 */
	private boolean isTemp = false;
	private String savePath;

	/**
	 * 单例模式
	 */
	public static StarSearchKeyManager sharedInstance() {
		if (INSTANCE == null) {
			INSTANCE = new StarSearchKeyManager();
		}
		return INSTANCE;
	}

	/**
	 * 初始化方法
	 */
	public void init() {
		if (!isRun) {
			// 配置下载路径
			savePath = BritenorApplication.context.getFilesDir().getPath() + "/StarKey/";
			Log.i("xxz_star_service", savePath);
			// 下载json
			DowloadStarKeyThread dowloadStarKeyThread = new DowloadStarKeyThread();
			dowloadStarKeyThread.start();
		}
	}

	/**
	 * 终止方法
	 */
	public void destory() {
		isRun = false;

	}

	/*----------------------------------------------下载json-------------------------------------------------*/
	/**
	 * 下载json数据
	 */
	public class DowloadStarKeyThread extends Thread {

		@Override
		public void run() {
			isRun = true;
			// 判断下载的目录是否存在，不存在创建
			File dowloadFilesDir = new File(savePath);
			if (!dowloadFilesDir.exists()) {
				dowloadFilesDir.mkdirs();
			}
			// 判断文件是否存在
			String PathFilesName = savePath + "starKey.json";
			File dowloadFiles = new File(PathFilesName);
			isTemp = false;
			// 文件完整路径和名称
			if (dowloadFiles.isFile()) {
				PathFilesName = savePath + "starKey_t.json";
				isTemp = true;
			}
			try {
				URL url = new URL("http://cdn.example/getKeyList.json");
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				InputStream input = conn.getInputStream();
				BufferedReader in = new BufferedReader(new InputStreamReader(input));
				StringBuffer sb = new StringBuffer();
				String line = "";
				// readLine strips line terminators, so the stored file is the response with its
				// lines joined.
				while ((line = in.readLine()) != null) {
					sb.append(line);
					Log.i("xxz_starKey_service_dowload", "Filename:" + PathFilesName);
					Log.i("xxz_starKey_service_dowload", "Total:" + line.length());
				}
				// 生成到指定目录的文件
				FileOutputStream fos = new FileOutputStream(PathFilesName);
				// 写入
				fos.write(sb.toString().getBytes());
				fos.flush();
				input.close();
				fos.close();
				File filename = new File(savePath + "starKey.json");
				File filenametemp = new File(savePath + "starKey_t.json");
				Log.i("xxz_starKey_service_dowload", "FileName:" + filename.getPath());
				Log.i("xxz_starKey_service_dowload", "FileNameTemp:" + filenametemp.getPath());
				if (isTemp) {
					// 对比这两个文件的MD5
					String FileNameMd5 = Md5Tools.FileMd5(savePath + "starKey.json");
					String FileNameTempMd5 = Md5Tools.FileMd5(savePath + "starKey_t.json");
					Log.i("xxz_starKey_service_dowload", "FileMd5:" + FileNameMd5);
					Log.i("xxz_starKey_service_dowload", "FileTempMd5:" + FileNameTempMd5);
					// Identical content: the new copy is discarded and starKey.json is kept.
					if (FileNameMd5.equals(FileNameTempMd5)) {
						filenametemp.delete();
						Log.i("xxz_starKey_service_dowload", "相同");
					} else {
						Log.i("xxz_starKey_service_dowload", "不相同");
						// 旧文件删除
						filename.delete();
						// 重命名新文件
						filenametemp.renameTo(filename);
						filenametemp.delete();
					}
				} else {
					// The first run wrote straight to starKey.json, so the temporary path normally
					// does not exist and this rename and delete have nothing to move.
					Log.i("xxz_starKey_service_dowload", "第一次");
					filenametemp.renameTo(filename);
					filenametemp.delete();
				}

			} catch (Exception e) {
				// Any exception, whether from the network or from file I/O, is only logged; isRun
				// is still cleared below.
				Log.e("xxz_starKey_service_dowload", e.toString());
			}
			isRun = false;
		}

	}

	/**
	 * 获取本地文件数据
	 * 
	 * @return 文件内容
	 */
	public String getFileData() throws Exception {
		// Reads starKey.json into one buffer sized by available() and decodes it as UTF-8; a
		// missing file makes the FileInputStream constructor throw.
		String result = "";
		InputStream inputStream = new FileInputStream(savePath + "starKey.json");
		int length = inputStream.available();
		byte[] buffer = new byte[length];
		inputStream.read(buffer);
		result = EncodingUtils.getString(buffer, "UTF-8");
		return result;
	}
}
