/*
 * Fetches a publicity JSON descriptor over HTTP and keeps one image, public.jpg, under the app's
 * files directory in line with it. init sets the shared download directory and starts a
 * DowloadThread, which reads PicSrc and PicMD5, stores the MD5 in the user cache and passes both
 * to a DowloadImageThread. That thread downloads straight to public.jpg when it is absent, or to
 * public_t.jpg and then swaps it in when the existing file's MD5 differs. init must run first,
 * because both threads build their paths from DowloadPath.
 */
package com.britenor.xxz.service.manager;

import android.util.Log;

import com.britenor.framework.BritenorApplication;
import com.britenor.framework.utils.tools.Md5Tools;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.HttpGetUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicConfiguerManager {

	/**
	 * Created lazily by sharedInstance on the first call, with no locking.
	 */
	private static PublicConfiguerManager INSTANCE;
	/**
	 * Set by init to the files directory plus "/Publicity/"; the trailing slash lets file names be
	 * appended directly, and the value stays null until init runs.
	 */
	private String DowloadPath = null;
	/**
	 * Set true only inside the download thread and cleared only by destory, so after one run init
	 * starts no new download until destory is called.
	 */
	private boolean isRun = false;

	/**
	 * 单例模式
	 */
	public static PublicConfiguerManager sharedInstance() {
		if (INSTANCE == null) {
			INSTANCE = new PublicConfiguerManager();
		}
		return INSTANCE;
	}

	/**
	 * 初始化方法
	 */
	public void init() {
		if (!isRun) {
			// 配置下载路径
			DowloadPath = BritenorApplication.context.getFilesDir().getPath() + "/Publicity/";
			// 下载json
			new DowloadThread().start();
		}
	}

	/**
	 * 终止方法
	 */
	public void destory() {
		isRun = false;
	}

	/**
	 * 下载线程
	 */
	private class DowloadThread extends Thread {

		@Override
		public void run() {
			isRun = true;
			String Json = HttpGetUtil.sharedInstance().executeHttpGet("http://cdn.example/publicity.json");
			// A null or empty response ends the run with nothing written and no image thread
			// started.
			if (Json != null && !Json.equals("")) {
				try {
					// 判断下载的目录是否存在，不存在创建
					File dowloadFilesDir = new File(DowloadPath);
					if (!dowloadFilesDir.exists()) {
						// mkdirs also creates any missing parent directories; its result is not
						// checked here.
						dowloadFilesDir.mkdirs();
					}
					JSONObject jsonObject = new JSONObject(Json);
					// optString returns an empty string for a missing key, so absent fields give
					// an empty source or MD5 rather than an exception.
					String PicSrc = jsonObject.optString("PicSrc");
					String PicMD5 = jsonObject.optString("PicMD5");
					// The expected MD5 is cached before the image is fetched, so it is recorded
					// even if the image download later fails.
					CacheDataSetUser.sharedInstance(BritenorApplication.getContext()).setDowloadPublicMd5(PicMD5);
					DowloadImageThread dowloadImageThread = new DowloadImageThread(PicMD5, PicSrc);
					dowloadImageThread.start();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	}

	/**
	 * 对比获取服务器内一个图片的信息，下载图片
	 */
	private class DowloadImageThread extends Thread {
		private String src = "";
		private String md5 = "";
		private boolean ImageisRun = false;

		public DowloadImageThread(String md5, String src) {
			this.md5 = md5;
			this.src = src;
		}

		@Override
		public void run() {
			// 上锁
			if (!ImageisRun) {
				ImageisRun = true;
				try {
					// 文件完整路径和名称
					final String ImageFileName = DowloadPath + "public.jpg";
					final String ImageFileNameTemp = DowloadPath + "public_t.jpg";
					// 判断是否存在
					if (isFile()) {
						Dowload(ImageFileName);
						Log.i("xxz_Public_service_dowload", "下载运用图片：" + ImageFileName);
					} else if (!isMd5()) {
						Dowload(ImageFileNameTemp);
						Log.i("xxz_Public_service_dowload", "下载临时运用图片：" + ImageFileNameTemp);
						File ImageFile = new File(ImageFileName);
						File ImageFileTemp = new File(ImageFileNameTemp);
						// The old file is removed before the rename so the temporary file can take
						// the final name.
						ImageFile.delete();
						Log.i("xxz_Public_service_dowload", "步骤1：删除旧图运用片文件");
						ImageFileTemp.renameTo(ImageFile);
						Log.i("xxz_Public_service_dowload", "步骤2：重命名新运用图片文件");
						// After a successful rename the temporary path no longer exists, so this
						// delete only has an effect when the rename did not happen.
						ImageFileTemp.delete();
						Log.i("xxz_Public_service_dowload", "步骤3：删除临时运用图片文件");
					}
				} catch (MalformedURLException e) {
					Log.e("xxz_Public_service_dowload", e.toString());
				} catch (IOException e) {
					Log.e("xxz_Public_service_dowload", e.toString());
				}

			}
			// 解锁
			ImageisRun = false;
		}

		/**
		 * Returns true when public.jpg is absent and false when it exists.
		 */
		private boolean isFile() {
			// 判断是否存在
			boolean result = false;
			File image = new File(DowloadPath + "public.jpg");
			if (image.exists()) {
				Log.i("xxz_Public_service_dowload", DowloadPath + "public.jpg 文件存在");
				result = false;
			} else {
				Log.d("xxz_Public_service_dowload", DowloadPath + "public.jpg 文件不存在");
				result = true;
			}
			return result;
		}

		/**
		 * True only when the MD5 of the current public.jpg equals the one from the JSON, meaning
		 * the stored image is up to date.
		 */
		private boolean isMd5() {
			boolean result = false;
			String ImageMd5 = Md5Tools.FileMd5(DowloadPath + "public.jpg");
			if (ImageMd5.equals(md5)) {
				result = true;
			}
			return result;
		}

		/**
		 * Streams the response body from src into the named file in 1024-byte chunks, replacing
		 * any earlier content; read returns -1 at end of stream.
		 */
		private void Dowload(final String ImageFileName) throws MalformedURLException, IOException {
			URL url = new URL(src);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(ImageFileName);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			is.close();
			fos.close();
		}

	}
	
}
