/*
 * Converts between ints, hex text, strings and byte slices for socket frames; RequestCommand
 * writes its header fields with intToByteArray, and the readers decode a slice at a given offset.
 */
package com.britenor.framework.utils.net.socket.common;

import java.io.UnsupportedEncodingException;

/**
 * Byte helpers for the socket frames; every number on the wire is big-endian.
 */
public class CommandUtil {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * Writes the low len bytes of value, most significant first. Example: (300, 2) gives 01 2C.
	 */
	public static byte[] intToByteArray(int value, int len) {
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			int shift = (len - 1 - i) * 8;
			// Java shifts an int by the count mod 32, so for len over 4 the guard writes 0 in
			// place of repeated low bytes: (1, 5) gives 00 00 00 00 01.
			result[i] = shift < 32 ? (byte) ((value >>> shift) & 0xFF) : 0;
		}
		return result;
	}

	/**
	 * Reads the bytes as an unsigned big-endian number; 2-byte input gives 0..65535, 4-byte input
	 * fills the whole int.
	 */
	public static int byteArrayToInt(byte[] data) {
		int value = 0;
		if (data == null) {
			return value;
		}
		for (int i = 0; i < data.length; i++) {
			// Each step shifts earlier bytes up by 8; past 4 bytes the first ones fall off the
			// top, and FF FF FF FF comes out as -1.
			value = (value << 8) | (data[i] & 0xFF);
		}
		return value;
	}

	public static String byteToHexString(byte[] data) {
		if (data == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (int i = 0; i < data.length; i++) {
			// Masking after the shift drops sign extension: byte 0xFF (-1) gives index 15, so "F";
			// output is upper case, two digits per byte.
			sb.append(HEX[(data[i] >> 4) & 0x0F]);
			sb.append(HEX[data[i] & 0x0F]);
		}
		return sb.toString();
	}

	/**
	 * A zero-filled buffer of len bytes.
	 */
	public static byte[] getDefaultByte(int len) {
		// A negative len gives an empty array instead of an exception.
		return new byte[len < 0 ? 0 : len];
	}

	/**
	 * len bytes at index decoded as UTF-8.
	 */
	public static String getStringData(byte[] buf, int index, int len) {
		if (buf == null || len <= 0) {
			return "";
		}
		try {
			return new String(buf, index, len, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by Java, so this branch only satisfies the checked
			// exception.
			return new String(buf, index, len);
		}
	}

	/**
	 * len bytes at index gunzipped, then decoded as UTF-8.
	 */
	public static String getZipStringData(byte[] buf, int index, int len) {
		if (buf == null || len <= 0) {
			return "";
		}
		byte[] zip = getDefaultByte(len);
		// The slice is copied so decompress sees exactly the len bytes; index plus len past the
		// end of buf throws here.
		System.arraycopy(buf, index, zip, 0, len);
		return Command.decompress(zip);
	}
}
