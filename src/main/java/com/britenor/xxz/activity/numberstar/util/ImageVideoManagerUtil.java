/*
 * Uploads image and video files through the storage SDK's UploadManager, and builds file names and
 * public URLs for uploads. The constructor creates one UploadManager set to upload port 8888, and
 * both upload methods reuse it; sharedInstance creates the singleton lazily. Each upload tags the
 * file with its MD5 under the custom parameter x:md5. It authenticates with a token cached in
 * CacheDataSetUser: the file token for images and the video token for videos. Completion and
 * progress reach the caller only through the handlers passed in.
 */
package com.britenor.xxz.activity.numberstar.util;

import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.britenor.framework.BritenorApplication;
import com.britenor.framework.utils.tools.Md5Tools;
import com.britenor.xxz.common.app.ApplicationXmlInfo;
import com.britenor.xxz.common.cache.CacheDataSetUser;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ImageVideoManagerUtil {

	/**
	 * Public and mutable: getImageUrl replaces it in debug mode, and the new value stays for later
	 * calls on the same instance.
	 */
	public String URL_IMAGE_BASE = "http://image.upload.example/";
	public String URL_VIDEO_BASE = "http://video.upload.example/";
	private static ImageVideoManagerUtil INSTANCE;
	private UploadManager uploadManager;

	public ImageVideoManagerUtil() {
		Configuration config = new Configuration.Builder().upPort(8888).build();
		uploadManager = new UploadManager(config);
	}

	public static ImageVideoManagerUtil sharedInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ImageVideoManagerUtil();
		}
		return INSTANCE;

	}

	// 上传文件 path:上传的路径 expectKey：上传风格
	public void fileTemplate(String path, String expectKey,
			UpCompletionHandler upCompletionHandler,
			UpProgressHandler upProgressHandler) {
		// expectKey is passed as the upload key, and the upload token is read from the cache at
		// call time, not stored here.
		File f = new File(path);
		Map<String, String> params = new HashMap<>();
		params.put("x:md5", Md5Tools.FileMd5(path));
		// Options carry the MD5 parameter and the progress handler, with no MIME type and no
		// cancellation signal.
		UploadOptions uploadOptions = new UploadOptions(params, null, true,
				upProgressHandler, null);
		uploadManager.put(
				f,
				expectKey,
				CacheDataSetUser.sharedInstance(BritenorApplication.getContext())
						.getFileUploadToken(), upCompletionHandler,
				uploadOptions);

	}

	// 视频上传 vieopath:要上传的视频路径 expectKey：上传风格
	public void videoTempLate(String vieopath, String expectKey,
			UpCompletionHandler upCompletionHandler, UpProgressHandler upProgressHandler) {
		File f = new File(vieopath);
		String token = CacheDataSetUser.sharedInstance(
				BritenorApplication.getContext()).getVideoUploadToken();
		Map<String, String> params = new HashMap<>();
		params.put("x:md5", Md5Tools.FileMd5(vieopath));
		UploadOptions uploadOptions = new UploadOptions(params, null, true,
				upProgressHandler, null);

		uploadManager.put(f, expectKey, token, upCompletionHandler,
				uploadOptions);

	}

	// 获取图片上传的名字
	public String getImageName() {
		// Names come from the current millisecond time, so two calls within the same millisecond
		// return the same name.
		long time = System.currentTimeMillis();
		return "xxz" + time + ".jpg";
	}

	// 获取视频上传的名字
	public String getVideoName() {
		long time = System.currentTimeMillis();
		return "xxz" + time + ".mp4";

	}

	/**
	 * In debug mode the base switches to the test host before the style is appended. Outside debug
	 * it keeps its current value, including any earlier debug switch.
	 */
	public String getImageUrl(String uploadFileStyle) {
		if (ApplicationXmlInfo.sharedInstance(BritenorApplication.getContext())
				.getDebug()) {
			URL_IMAGE_BASE = "http://test.example/";
		}
		return URL_IMAGE_BASE + uploadFileStyle;

	}

	/**
	 * Follows the same rule for videos, switching URL_VIDEO_BASE.
	 */
	public String getVideoUrl(String uploadVideoStyle) {
		if (ApplicationXmlInfo.sharedInstance(BritenorApplication.getContext())
				.getDebug()) {
			URL_VIDEO_BASE = "http://test.example/";
		}
		return URL_VIDEO_BASE + uploadVideoStyle;

	}

}
