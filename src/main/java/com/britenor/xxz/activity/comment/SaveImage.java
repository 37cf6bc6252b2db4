/*
 * Writes a bitmap as a full-quality JPEG file, named after the current time in milliseconds, into
 * a picture folder. It then registers the file with the media store and asks the media scanner to
 * index it, and calls the optional callback only after the file is written. getSaveDir picks the
 * folder: the shared Pictures/xxz folder when external storage is mounted and that folder exists
 * or can be made, otherwise the app's own external Pictures folder, otherwise null. A null bitmap,
 * no usable folder or a write error shows a toast and returns without calling the callback.
 */
package com.britenor.xxz.activity.comment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存图片到相册
 */
public class SaveImage {

	private static final String LOG_TAG = "SaveImage";
	/** 图片保存目录名 */
	private static final String SAVE_DIR = "xxz";

	/**
	 * 保存成功回调
	 */
	public interface SaveCaLLBackLinster {
		void saveCallBack();
	}

	/**
	 * 把图片存为 JPEG 文件，加入系统相册并通知图库刷新；成功后调用 callBack
	 * @param context
	 * @param bitmap 要保存的图片
	 * @param callBack 保存成功的回调，可以为 null
	 */
	public static void saveImageToGallery(Context context, Bitmap bitmap, SaveCaLLBackLinster callBack) {
		if (bitmap == null) {
			Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
			return;
		}
		File dir = getSaveDir(context);
		if (dir == null) {
			Toast.makeText(context, "保存失败，请检查存储卡", Toast.LENGTH_SHORT).show();
			return;
		}
		// Millisecond names keep files apart, but two saves in the same millisecond share a name
		// and the later write replaces the earlier file.
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(dir, fileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} catch (IOException e) {
			Log.w(LOG_TAG, e.toString());
			Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
			return;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					Log.w(LOG_TAG, e.toString());
				}
			}
		}
		// 加入系统相册（失败时文件仍然保存在目录里）
		try {
			// A failure here is only logged: the file already written stays on disk, and the scan
			// broadcast and the callback still run.
			MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName,
					null);
		} catch (Exception e) {
			Log.w(LOG_TAG, e.toString());
		}
		// 通知图库刷新
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		if (callBack != null) {
			callBack.saveCallBack();
		}
	}

	/**
	 * 保存目录：外部存储的图片目录下的 xxz，不可用时用应用自己的外部图片目录
	 */
	private static File getSaveDir(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					SAVE_DIR);
			if (dir.exists() || dir.mkdirs()) {
				return dir;
			}
		}
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir != null && (dir.exists() || dir.mkdirs())) {
			return dir;
		}
		return null;
	}
}
