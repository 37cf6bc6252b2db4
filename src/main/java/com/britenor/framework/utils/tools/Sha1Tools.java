/*
 * Hashes a string with SHA-1, treating null as "", and formats the digest with Md5Tools.toHex; an
 * unavailable algorithm or encoding yields "" instead of throwing.
 */
package com.britenor.framework.utils.tools;

import java.security.MessageDigest;

/**
 * SHA-1 of a string's UTF-8 bytes as 40 lower-case hex digits (callers upper-case it).
 */
public class Sha1Tools {

	public static String hex_sha1(String str) {
		if (str == null) {
			str = "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			return Md5Tools.toHex(digest.digest(str.getBytes("UTF-8")));
		} catch (Exception e) {
			return "";
		}
	}
}
