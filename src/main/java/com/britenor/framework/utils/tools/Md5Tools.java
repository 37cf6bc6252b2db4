/*
 * Streams a file through MessageDigest in 8 KB blocks, so a large file is never held in memory,
 * then formats the digest as hex; toHex is package-visible and also used by Sha1Tools.
 */
package com.britenor.framework.utils.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 of a file as 32 lower-case hex digits.
 */
public class Md5Tools {

	/**
	 * Returns "" (never null) when the file is missing or can't be read, so callers can compare
	 * with equals.
	 */
	public static String FileMd5(String path) {
		if (path == null) {
			return "";
		}
		File file = new File(path);
		if (!file.isFile()) {
			return "";
		}
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			return toHex(digest.digest());
		} catch (Exception e) {
			return "";
		} finally {
			if (in != null) {
				try {
					// Close errors are ignored so they cannot replace the result already being
					// returned.
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			int v = bytes[i] & 0xFF;
			// Integer.toHexString drops leading zeros, so values below 16 get a '0' first: 0x0A
			// gives "0a", not "a".
			if (v < 0x10) {
				sb.append('0');
			}
			sb.append(Integer.toHexString(v));
		}
		return sb.toString();
	}
}
