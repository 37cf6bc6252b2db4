/*
 * Runs one HTTP GET on a daemon thread and streams the body into a uniquely named temporary file
 * beside the target, reporting progress in whole-percent steps, then renames the file into place.
 * The constructor derives the target file once. download() checks the target, the cache and the
 * folder before it connects, and every exit goes through onError, onComplete or a silent return on
 * cancel. The volatile cancelled flag, set by end() and cleared by start(), gates every callback.
 * The finally block always closes the streams and connection and removes the temporary file.
 */
package com.britenor.framework.reaizepage.download;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a folder on a background thread. The file is named after the last
 * path segment of the URL (query removed), e.g. http://h/a/b.gif?x=1 into "dir/" gives
 * "dir/b.gif". It is written to a temporary file and renamed when complete, so a cached file is
 * always whole. With useCache true an existing file is handed back without downloading.
 * Callbacks run on the download thread.
 */
public class Download {

	private static final String TAG = "Download";
	/**
	 * Timeouts in milliseconds, one for connecting and one for each read.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	/** 错误码：地址或目录不可用 */
	public static final int ERROR_PARAMS = -1;
	/** 错误码：网络或读写失败 */
	public static final int ERROR_IO = -2;

	public interface DowloadComplete {
		void complete(File file);
	}

	public interface DowloadProgress {
		/** percent 0 to 100 */
		void progress(float percent);
	}

	public interface DowloadError {
		/**
		 * code is ERROR_PARAMS, ERROR_IO or a non-200 HTTP status such as 404.
		 */
		void error(int code, String msg);
	}

	private final String url;
	private final String saveDir;
	private final boolean useCache;
	private final File file;
	/**
	 * volatile because end() is called on a different thread from the download loop that reads it.
	 */
	private volatile boolean cancelled = false;
	private DowloadComplete downloadComplete;
	private DowloadProgress downloadProgress;
	private DowloadError downloadError;

	public Download(String url, String saveDir, boolean useCache) {
		this.url = url;
		this.saveDir = saveDir;
		this.useCache = useCache;
		String name = fileName(url);
		// file stays null when the folder or URL is null or the URL has no usable segment;
		// download() then reports ERROR_PARAMS.
		this.file = (saveDir == null || name == null) ? null : new File(saveDir, name);
	}

	private static String fileName(String url) {
		if (url == null) {
			return null;
		}
		String path = url;
		int q = path.indexOf('?');
		if (q >= 0) {
			path = path.substring(0, q);
		}
		int h = path.indexOf('#');
		if (h >= 0) {
			path = path.substring(0, h);
		}
		String[] parts = path.split("/");
		for (int i = parts.length - 1; i >= 0; i--) {
			if (parts[i].length() > 0 && !parts[i].endsWith(":")) {
				return parts[i];
			}
		}
		return null;
	}

	public void setDownloadComplete(DowloadComplete downloadComplete) {
		this.downloadComplete = downloadComplete;
	}

	public void setDownloadProgress(DowloadProgress downloadProgress) {
		this.downloadProgress = downloadProgress;
	}

	public void setDownloadError(DowloadError downloadError) {
		this.downloadError = downloadError;
	}

	/**
	 * True when the file is already in the folder.
	 */
	public boolean isFile() {
		// A zero-length file counts as missing, so an empty leftover is downloaded again.
		return file != null && file.isFile() && file.length() > 0;
	}

	/**
	 * Starts the download thread.
	 */
	public void start() {
		// Cleared so the same object can be started again after end(). Each call starts a new
		// thread.
		cancelled = false;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}, "Download");
		// A daemon thread doesn't keep the JVM running by itself.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Stops the download; no further callbacks are made.
	 */
	public void end() {
		cancelled = true;
	}

	private void download() {
		if (file == null) {
			onError(ERROR_PARAMS, "下载地址不正确");
			return;
		}
		if (useCache && isFile()) {
			// A cache hit still reports 100 before completing, so progress listeners see the same
			// end as after a real download.
			onProgress(100);
			onComplete(file);
			return;
		}
		File dir = new File(saveDir);
		if (!dir.exists() && !dir.mkdirs()) {
			onError(ERROR_PARAMS, "无法创建下载目录");
			return;
		}
		// The thread id and nanoTime make the temp name unique for each attempt, e.g.
		// 'b.gif.12.483920113.tmp', so simultaneous downloads of one URL don't share a partial
		// file.
		File temp = new File(dir, file.getName() + "." + Thread.currentThread().getId() + "." + System.nanoTime() + ".tmp");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setInstanceFollowRedirects(true);
			int code = conn.getResponseCode();
			// Only 200 counts as success. Any other final status, after the redirects the
			// connection follows, is passed on as the error code.
			if (code != HttpURLConnection.HTTP_OK) {
				onError(code, "下载失败：" + code);
				return;
			}
			// This is -1 when the server sends no length; progress is then only reported as the
			// final 100.
			long total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(temp);
			byte[] buffer = new byte[8192];
			long done = 0;
			int lastPercent = -1;
			int len;
			while ((len = in.read(buffer)) != -1) {
				// Checked after each read. Returning here makes no callback and leaves the temp
				// file for the finally block to delete.
				if (cancelled) {
					return;
				}
				out.write(buffer, 0, len);
				done += len;
				if (total > 0) {
					// The whole percent only decides whether to report, so there are at most about
					// 101 callbacks. For example, 4096 of 1,000,000 bytes is 0%, reported once as
					// 0.4096.
					int percent = (int) (done * 100 / total);
					if (percent != lastPercent) {
						lastPercent = percent;
						onProgress(done * 100f / total);
					}
				}
			}
			out.flush();
			out.close();
			// Nulled so the finally block doesn't close it again.
			out = null;
			// A cancel during the last read leaves any existing target file untouched.
			if (cancelled) {
				return;
			}
			// The older copy is deleted so the rename can take its place; between these two steps
			// the target doesn't exist.
			if (file.exists()) {
				file.delete();
			}
			if (!temp.renameTo(file)) {
				onError(ERROR_IO, "保存文件失败");
				return;
			}
			// Sent only when the loop didn't already report 100, for example when the server gave
			// no length.
			if (lastPercent != 100) {
				onProgress(100);
			}
			onComplete(file);
		} catch (IOException e) {
			Log.e(TAG, "download " + url + " failed: " + e);
			onError(ERROR_IO, "网络连接发生异常");
		} finally {
			closeQuietly(in);
			closeQuietly(out);
			if (conn != null) {
				conn.disconnect();
			}
			// After a successful rename the temp name no longer exists, so this only removes
			// leftovers of failed or cancelled runs.
			if (temp.exists()) {
				temp.delete();
			}
		}
	}

	private void onComplete(File f) {
		// These three callbacks are skipped once cancelled and run on the download thread, so a
		// listener that touches views has to pass the work to the main thread itself.
		if (!cancelled && downloadComplete != null) {
			downloadComplete.complete(f);
		}
	}

	private void onProgress(float percent) {
		if (!cancelled && downloadProgress != null) {
			downloadProgress.progress(percent);
		}
	}

	private void onError(int code, String msg) {
		if (!cancelled && downloadError != null) {
			downloadError.error(code, msg);
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
