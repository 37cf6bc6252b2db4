// Stand-in for the VCamera SDK (file helpers).
package com.yixia.camera.util;

import java.io.File;

public class FileUtils {

	/** true when the file or folder exists. */
	public static boolean checkFile(File f) {
		return f != null && f.exists();
	}

	/** Deletes a folder and everything under it; true when it is gone. */
	public static boolean deleteDir(File dir) {
		if (dir == null) {
			return false;
		}
		if (dir.isDirectory()) {
			File[] children = dir.listFiles();
			if (children != null) {
				for (File child : children) {
					if (child.isDirectory()) {
						deleteDir(child);
					} else {
						child.delete();
					}
				}
			}
		}
		return dir.delete() || !dir.exists();
	}

	/** Deletes one file; true when it is gone. */
	public static boolean deleteFile(File f) {
		if (f == null) {
			return false;
		}
		return f.delete() || !f.exists();
	}
}
