/*
 * Streams one asset to a file path in 8 KB chunks and returns a success flag instead of throwing.
 */
package com.britenor.framework.realize.camera.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies bundled asset files out to storage.
 */
public class ResourceUtils {

	/**
	 * Copies the asset assetName to destPath (parent folders are created). Returns false when the
	 * asset is missing or the copy fails; a partly written file is removed.
	 */
	public static boolean copyToSdcard(Context context, String assetName, String destPath) {
		// Null arguments return false without touching storage.
		if (context == null || assetName == null || destPath == null) {
			return false;
		}
		File dest = new File(destPath);
		File parent = dest.getParentFile();
		if (parent != null && !parent.exists()) {
			// The mkdirs result isn't checked; if it fails, opening the output throws and the
			// method returns false.
			parent.mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(assetName);
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			// The finally block still runs after this return and closes both streams.
			return true;
		} catch (IOException e) {
			// out is non-null only once the file was opened, so a missing asset leaves any
			// existing file at destPath alone.
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
				// Nulled so the finally block doesn't close it again.
				out = null;
				dest.delete();
			}
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
