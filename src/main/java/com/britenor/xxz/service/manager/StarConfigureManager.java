/*
 * Keeps a registration-guide JSON list and up to eleven numbered images, 1.jpg to 11.jpg, in a
 * RegGuide folder in line with a server. DowloadJsonThread fetches the JSON into regGuide.json on
 * the first run, or into regGuide_t.json when a copy already exists, then posts to the
 * DowloadSuccess handler. The handler parses the list and starts one DowloadImageThread per entry.
 * ImagesSuccess, guarded by its own monitor, holds one flag per image slot, and the JSON thread
 * waits on it until every slot is 1 before it moves the new JSON over the old. init must run first
 * so that DowloadPath is set.
 */
package com.britenor.xxz.service.manager;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.britenor.framework.BritenorApplication;
import com.britenor.framework.utils.tools.Md5Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StarConfigureManager {
	private static StarConfigureManager INSTANCE;
	private final String DowloadJsonUrl = "http://cdn.example/regGuide.json";
	private final String DowloadFileName = "regGuide.json";
	private final String DowloadFileNameTemp = "regGuide_t.json";
	private String DowloadPath = null;
	private boolean isRun = false;
	/**
	 * True when this run wrote regGuide_t.json, which selects the compare-and-swap path instead of
	 * the first-run path.
	 */
	private boolean isTemp = false;
	/**
	 * Number of slots scanned by isImageSuccess; equal to the length of ImagesSuccess.
	 */
	private final int PicIndexMax = 11;
	/**
	 * Flag for image index n sits at position n-1: 0 means pending, 1 means handled or not needed.
	 * The JSON thread, the handler and the image threads touch it only inside
	 * synchronized(ImagesSuccess), and notifyAll wakes the waiting JSON thread.
	 */
	private int[] ImagesSuccess = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * 单例模式
	 */
	public static StarConfigureManager sharedInstance() {
		if (INSTANCE == null) {
			INSTANCE = new StarConfigureManager();
		}
		return INSTANCE;
	}

	/**
	 * 初始化方法
	 */
	public void init() {
		if (!isRun) {
			// 配置下载路径
			DowloadPath = BritenorApplication.context.getFilesDir().getPath() + "/RegGuide/";
			Log.i("xxz_service", DowloadPath);
			// 下载json
			DowloadJsonThread dowloadJsonThread = new DowloadJsonThread();
			dowloadJsonThread.start();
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
	private class DowloadJsonThread extends Thread {

		@Override
		public void run() {
			isRun = true;
			try {
				// 判断下载的目录是否存在，不存在创建
				File dowloadFilesDir = new File(DowloadPath);
				if (!dowloadFilesDir.exists()) {
					dowloadFilesDir.mkdirs();
				}
				// 判断文件是否存在
				String PathFilesName = DowloadPath + DowloadFileName;
				File dowloadFiles = new File(PathFilesName);
				isTemp = false;
				// 文件完整路径和名称
				if (dowloadFiles.isFile()) {
					PathFilesName = DowloadPath + DowloadFileNameTemp;
					isTemp = true;
				}

				URL url = new URL(DowloadJsonUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				InputStream input = conn.getInputStream();
				BufferedReader in = new BufferedReader(new InputStreamReader(input));
				StringBuffer sb = new StringBuffer();
				String line = "";
				// readLine drops line terminators, so the saved file holds the response with its
				// lines joined; both copies are written this way, so their MD5s can be compared.
				while ((line = in.readLine()) != null) {
					sb.append(line);
					Log.i("xxz_regGuide_service_dowload", "Filename:" + PathFilesName);
					Log.i("xxz_regGuide_service_dowload", "Total:" + line.length());
				}
				// 生成到指定目录的文件
				FileOutputStream fos = new FileOutputStream(PathFilesName);
				// 写入
				fos.write(sb.toString().getBytes());
				fos.flush();
				input.close();
				fos.close();
				if (isTemp) {
					// 对比这两个文件的MD5
					String FileNameMd5 = Md5Tools.FileMd5(DowloadPath + DowloadFileName);
					String FileNameTempMd5 = Md5Tools.FileMd5(DowloadPath + DowloadFileNameTemp);
					Log.i("xxz_regGuide_service_dowload", "FileMd5:" + FileNameMd5);
					Log.i("xxz_regGuide_service_dowload", "FileTempMd5:" + FileNameTempMd5);
					File filename = new File(DowloadPath + DowloadFileName);
					Log.i("xxz_regGuide_service_dowload", "FileName:" + filename.getPath());
					File filenametemp = new File(DowloadPath + DowloadFileNameTemp);
					Log.i("xxz_regGuide_service_dowload", "FileNameTemp:" + filenametemp.getPath());
					// Equal MD5s mean the list is unchanged: the temporary copy is dropped, and
					// images are fetched again only if isFiles finds one missing or with a
					// different MD5.
					if (FileNameMd5.equals(FileNameTempMd5)) {
						filenametemp.delete();
						Log.i("xxz_regGuide_service_dowload", "步骤1：删除临时文件");
						// The temporary file was just deleted, so the handler's getFileData falls
						// back to regGuide.json.
						if (!isFiles()) {
							Message msg = new Message();
							// handleMessage runs on the Handler's looper thread, not this one, so
							// parsing and starting the image threads happen there.
							DowloadSuccess.sendMessage(msg);
							Log.i("xxz_regGuide_service_dowload", "图片不存在，开始下载图片");
						}
					} else {
						// All flags are reset to 0 before posting so the wait below blocks until
						// the handler marks unused slots as 1 and each image thread marks its own
						// slot.
						setImagesSuccess(0);
						Message msg = new Message();
						DowloadSuccess.sendMessage(msg);
						Log.i("xxz_regGuide_service_dowload", "配置被更新，开始下载图片");
						// 不相同等待图片下载完毕
						synchronized (ImagesSuccess) {
							// The loop re-checks after every wakeup. For example, if the list
							// holds indexes 1, 2 and 3, the handler leaves only slots 0 to 2 at 0,
							// and the wait ends after the three image threads set them to 1.
							while (!isImageSuccess()) {
								try {
									ImagesSuccess.wait();
								} catch (InterruptedException e) {
									// On interrupt the interrupt status is restored, isRun is
									// cleared, and the method returns without replacing the old
									// list; the temporary file stays in place.
									Thread.currentThread().interrupt();
									isRun = false;
									return;
								}
							}
						}
						// 旧配置文件删除
						filename.delete();
						Log.i("xxz_regGuide_service_dowload", "步骤1：删除旧文件");
						// 重命名新配置文件
						filenametemp.renameTo(filename);
						Log.i("xxz_regGuide_service_dowload", "步骤2：重命名新文件");
						filenametemp.delete();
						Log.i("xxz_regGuide_service_dowload", "步骤3：删除临时文件");
					}
				} else {
					// First run: regGuide.json was just written, so the handler parses it
					// directly.
					Message msg = new Message();
					DowloadSuccess.sendMessage(msg);
					Log.i("xxz_regGuide_service_dowload", "第一次打开，开始下载图片");
				}

			} catch (MalformedURLException e) {
				Log.e("xxz_regGuide_service_dowload", e.toString());
			} catch (IOException e) {
				Log.e("xxz_regGuide_service_dowload", e.toString());
			}
			isRun = false;
		}

	}

	/**
	 * 下载完成后针对json数据进行解析并下载内部图片
	 */
	@SuppressLint("HandlerLeak")
	private Handler DowloadSuccess = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 下载完成根据json内状态下载图片
			try {
				// getFileData prefers the temporary file when one exists, so after a changed
				// download the handler parses the new list.
				String JsonFileData = getFileData();
				Log.i("xxz_regGuide_service_dowload", "json:" + JsonFileData);

				JSONArray jsonArray = new JSONArray(JsonFileData);
				synchronized (ImagesSuccess) {
					// Every slot starts at 1, and only indexes present in the list drop to 0, so
					// unused slots never hold up the wait; an index outside 1 to 11, or missing
					// (optInt gives 0), is ignored.
					Arrays.fill(ImagesSuccess, 1);
					for (int i = 0; i < jsonArray.length(); i++) {
						int index = jsonArray.getJSONObject(i).optInt("PicIndexs");
						if (index >= 1 && index <= ImagesSuccess.length) {
							ImagesSuccess[index - 1] = 0;
						}
					}
					ImagesSuccess.notifyAll();
				}
				// The image threads start only after the flags are set and the lock is released,
				// so a fast thread's 1 cannot be overwritten by the fill above.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					int index = jsonObject.optInt("PicIndexs");
					String md5 = jsonObject.optString("PicMD5");
					String src = jsonObject.optString("PicSrc");
					DowloadImageThread dowloadImageThread = new DowloadImageThread(index, md5, src);
					dowloadImageThread.start();
				}
			} catch (IOException e) {
				Log.e("xxz_regGuide_service_dowload", e.toString());
				// On a read or parse failure every slot is set to 1, so the waiting JSON thread
				// goes on instead of blocking.
				setImagesSuccess(1);
			} catch (JSONException e) {
				e.printStackTrace();
				setImagesSuccess(1);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Reads the temporary file if one exists, otherwise regGuide.json, into one buffer sized by
	 * available() and decodes it as UTF-8.
	 */
	private String getFileData() throws IOException {
		String DowloadRes = DowloadPath + DowloadFileName;
		File temp = new File(DowloadPath + DowloadFileNameTemp);
		if (temp.isFile()) {
			DowloadRes = DowloadPath + DowloadFileNameTemp;
		}
		InputStream in = new FileInputStream(DowloadRes);
		int length = in.available();
		byte[] buffer = new byte[length];
		in.read(buffer);
		String JsonFileData = EncodingUtils.getString(buffer, "UTF-8");
		return JsonFileData;
	}

	/**
	 * Checks entries by position, not by PicIndexs: the second entry is compared with 2.jpg.
	 * Returns false at the first missing or mismatched image, or on any read or parse error.
	 */
	private boolean isFiles() {
		// 确认所有图片存在
		boolean result = false;
		String JsonFileData;
		try {
			JsonFileData = getFileData();
			JSONArray jsonArray = new JSONArray(JsonFileData);
			for (int i = 0; i < jsonArray.length(); i++) {
				int index = i + 1;
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				File pic = new File(DowloadPath + index + ".jpg");
				String md5 = Md5Tools.FileMd5(DowloadPath + index + ".jpg");
				if (!pic.exists() || !md5.equals(jsonObject.optString("PicMD5"))) {
					Log.i("xxz_regGuide_service_dowload", index + "图片不存在或MD5不对");
					return result;
				}
			}
			result = true;
		} catch (IOException | JSONException e) {
			return result;
		}
		return result;
	}

	private void setImagesSuccess(int value) {
		synchronized (ImagesSuccess) {
			Arrays.fill(ImagesSuccess, value);
			ImagesSuccess.notifyAll();
		}
	}

	/**
	 * True only when none of the eleven flags is 0; every caller holds the ImagesSuccess monitor.
	 */
	private boolean isImageSuccess() {
		boolean result = false;
		for (int i = 0; i < PicIndexMax; i++) {
			if (ImagesSuccess[i] == 0) {
				return result;
			}
		}
		result = true;
		return result;
	}

	/*----------------------------------------------下载图片-------------------------------------------------*/
	/**
	 * 对比获取服务器内一个图片的信息，下载图片
	 */
	private class DowloadImageThread extends Thread {
		private int index;
		private String src = "";
		private String md5 = "";
		private boolean ImageisRun = false;

		public DowloadImageThread(int index, String md5, String src) {
			this.index = index;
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
					final String ImageFileName = DowloadPath + index + ".jpg";
					final String ImageFileNameTemp = DowloadPath + index + "_t.jpg";
					// 判断是否存在
					if (isFile()) {
						Dowload(ImageFileName);
						Log.i("xxz_regGuide_service_dowload", "下载图片：" + ImageFileName);
					} else if (!isMd5()) {
						Dowload(ImageFileNameTemp);
						Log.i("xxz_regGuide_service_dowload", "下载临时图片：" + ImageFileNameTemp);
						File ImageFile = new File(ImageFileName);
						File ImageFileTemp = new File(ImageFileNameTemp);
						ImageFile.delete();
						Log.i("xxz_regGuide_service_dowload", "步骤1：删除旧图片" + index + "文件");
						ImageFileTemp.renameTo(ImageFile);
						Log.i("xxz_regGuide_service_dowload", "步骤2：重命名新图片" + index + "文件");
						ImageFileTemp.delete();
						Log.i("xxz_regGuide_service_dowload", "步骤3：删除临时图片" + index + "文件");
					}
				} catch (MalformedURLException e) {
					Log.e("xxz_regGuide_service_dowload_image", e.toString());
				} catch (IOException e) {
					Log.e("xxz_regGuide_service_dowload_image", e.toString());
				}

			}
			// 记录图片
			if (index >= 1 && index <= ImagesSuccess.length) {
				synchronized (ImagesSuccess) {
					ImagesSuccess[index - 1] = 1;
					ImagesSuccess.notifyAll();
				}
			}
			// 解锁
			ImageisRun = false;
		}

		/**
		 * Returns true when the image file does not exist.
		 */
		private boolean isFile() {
			// 判断是否存在
			File image = new File(DowloadPath + index + ".jpg");
			boolean result = image.exists() ? false : true;
			return result;
		}

		private boolean isMd5() {
			boolean result = false;
			String ImageMd5 = Md5Tools.FileMd5(DowloadPath + index + ".jpg");
			if (ImageMd5.equals(md5)) {
				result = true;
			}
			return result;
		}

		/**
		 * Streams the body from src into the named file in 1024-byte chunks, overwriting it; the
		 * loop ends when read returns -1.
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
