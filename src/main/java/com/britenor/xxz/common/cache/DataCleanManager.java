/*
 * Measures and clears the app's internal cache directory and, when external storage is mounted,
 * the external one, skipping the sticker and theme folders; chat-history clearing is passed on to
 * CacheDataSetHeartbeat. getTotalCacheSize and clearAllCache walk the same roots from getCacheDirs
 * and apply the same isKept filter, so the size shown is what a clear would remove. Only direct
 * children of each cache root are compared with KEEP_DIRS, so a folder with the same name deeper
 * down is counted and deleted.
 */
package com.britenor.xxz.common.cache;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置页的“清除缓存”和“清空聊天记录”。
 *
 * 缓存指应用内部和外部的 cache 目录（图片缓存、下载的临时文件等），但不含 Emoj 和 Theme 两个目录：
 * 那里是已经解压并登记过的贴纸和拍摄主题，删掉后贴纸列表会指向不存在的文件。
 */
public class DataCleanManager {

	/** cache 目录下需要保留的子目录 */
	private static final String[] KEEP_DIRS = { "Emoj", "Theme" };

	/**
	 * Created by the first sharedInstance call; the Context passed to any later call is ignored.
	 */
	private static DataCleanManager INSTANCE;

	private Context context;

	public DataCleanManager(Context context) {
		// Holds the application context when there is one, so the singleton does not keep an
		// Activity alive.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized DataCleanManager sharedInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new DataCleanManager(context);
		}
		return INSTANCE;
	}

	/**
	 * 可清除的缓存总大小，格式如 "1.25MB"、"512.00KB"
	 */
	public String getTotalCacheSize() throws Exception {
		long size = 0;
		for (File dir : getCacheDirs()) {
			size += getCleanableSize(dir);
		}
		return getFormatSize(size);
	}

	/**
	 * 清除缓存（耗时，请在子线程调用）
	 */
	public void clearAllCache() {
		for (File dir : getCacheDirs()) {
			File[] children = dir.listFiles();
			// listFiles returns null for a missing or unreadable root, and that root is then
			// skipped.
			if (children == null) {
				continue;
			}
			for (File child : children) {
				if (!isKept(child)) {
					deleteFile(child);
				}
			}
		}
	}

	/**
	 * 清空本地聊天记录（私信摘要和详情）
	 */
	public void clearChatCache() {
		CacheDataSetHeartbeat.sharedInstance(context).deleteChatNews();
	}

	private List<File> getCacheDirs() {
		List<File> dirs = new ArrayList<File>();
		if (context.getCacheDir() != null) {
			dirs.add(context.getCacheDir());
		}
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File external = context.getExternalCacheDir();
			if (external != null) {
				dirs.add(external);
			}
		}
		return dirs;
	}

	private boolean isKept(File file) {
		if (!file.isDirectory()) {
			return false;
		}
		for (String name : KEEP_DIRS) {
			if (name.equals(file.getName())) {
				return true;
			}
		}
		return false;
	}

	private long getCleanableSize(File dir) {
		long size = 0;
		File[] children = dir.listFiles();
		if (children == null) {
			return 0;
		}
		for (File child : children) {
			if (!isKept(child)) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	private static long getFolderSize(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	/**
	 * Empties a directory depth-first before deleting it, because File.delete does not remove a
	 * non-empty directory; failed deletes are ignored.
	 */
	private static void deleteFile(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * 字节数转成带单位的文字，保留两位小数
	 */
	private static String getFormatSize(double size) {
		// Example: 1310720 bytes is 1280 KB, which is 1.25 MB and below 1 GB, so the result is
		// "1.25MB"; 524288 bytes is 0.5 MB, which is under 1, so the result is "512.00KB". Zero
		// gives "0.00KB".
		double kiloByte = size / 1024;
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}
		return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
	}
}
