/*
 * Base for wire frames that holds the shared header fields, plus helpers to write length-prefixed
 * JSON payloads (plain or gzip-compressed) and to read integers and gzip strings back from a byte
 * buffer. Writers normalize the text through JSONObject first, then emit a 4-byte length followed
 * by the payload bytes. Readers call checkRange before copying, so a bad offset or length fails
 * with IndexOutOfBoundsException instead of giving a partial copy.
 */
package com.britenor.framework.utils.net.socket.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class Command {
	public Command() {

	}

	/**
	 * ResponseCommand.parse stores the whole received frame here and then splits it into header
	 * and body.
	 */
	public byte[] data;
	public byte[] header;
	public byte[] body;
	/**
	 * Total frame length taken from the first 4 header bytes; TcpConnection compares it with all
	 * buffered bytes, so it includes the header.
	 */
	public int length;
	public int version = 1;
	public int command;
	public int rid;

	/**
	 * Null or blank input becomes "{}", valid JSON is re-serialized, and text that fails to parse
	 * is printed as an error and written unchanged; e.g. "{}" goes out as length 2 followed by its
	 * two UTF-8 bytes.
	 */
	public void addString(ByteArrayOutputStream baos, String str)
			throws IOException {
		try {
			JSONObject jo = null;
			if (str != null && (!str.trim().equals(""))) {
				jo = new JSONObject(str);
			} else {
				jo = new JSONObject();
			}
			str = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (str == null || str.length() == 0) {
			baos.write(CommandUtil.intToByteArray(0, 4));
		} else {
			byte[] datas = str.getBytes("UTF-8");
			baos.write(CommandUtil.intToByteArray(datas.length, 4));
			baos.write(datas);
		}
	}

	/**
	 * Uses the same normalization as addString, but the length prefix counts the gzip output
	 * rather than the text, so a reader takes that many bytes and gunzips them, as getTLV3Data
	 * does.
	 */
	public void addCompressedString(ByteArrayOutputStream baos, String str)
			throws IOException {
		try {
			JSONObject jo = null;
			if (str != null && (!str.trim().equals(""))) {
				jo = new JSONObject(str);
			} else {
				jo = new JSONObject();
			}
			str = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (str == null || str.length() == 0) {
			baos.write(CommandUtil.intToByteArray(0, 4));
		} else {
			byte[] datas = compress(str);
			baos.write(CommandUtil.intToByteArray(datas.length, 4));
			baos.write(datas);
		}
	}

	/**
	 * Copies len bytes starting at index and gunzips them as UTF-8; an empty slice or corrupt gzip
	 * data yields an empty string rather than an exception.
	 */
	protected static String getTLV3Data(byte[] buf, int index, int len) {
		checkRange(buf, index, len);
		byte[] tmpData = CommandUtil.getDefaultByte(len);
		System.arraycopy(buf, index, tmpData, 0, tmpData.length);
		return decompress(tmpData);
	}

	/** 
	 * gzip压缩 
	 * @param str 需要压缩的字符串
	 * @return 返回压缩后的数据
	 */  
	private byte[] compress(String str) {
		if (str == null)
			return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip;
		try {
			gzip = new GZIPOutputStream(out);
			gzip.write(str.getBytes());
			// Closing writes the gzip trailer; reading out the buffer before close would give an
			// incomplete stream.
			gzip.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	/** 
	 * gzip解压 
	 */  
	public static final String decompress(byte[] in) {
		String result = "";
		if (in == null || in.length == 0)
			return result;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream inStream = new ByteArrayInputStream(in);
		GZIPInputStream gzip;
		try {
			gzip = new GZIPInputStream(inStream);
			byte[] buffer = new byte[256];
			int n = 0;
			while ((n = gzip.read(buffer)) >= 0) {// 将未压缩数据读入字节数组
				// 将指定 byte 数组中从偏移量 off 开始的 len 个字节写入此 byte 数组输出流
				out.write(buffer, 0, n);
			}
			// 使用UTF-8编码将字节转换为字符
			gzip.close();
			result = new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
		}

		// Any IOException, such as input that is not gzip, leaves result empty, so callers get ""
		// and cannot tell a failure from empty data.
		return result;
	}

	private static void checkRange(byte[] buf, int index, int len) {
		// The test is written as len > buf.length - index so that a huge len cannot overflow index
		// + len into a negative sum; e.g. with buffer 10, index 8 and len 3 it throws, because 3 >
		// 2.
		if (index < 0 || len < 0 || len > buf.length - index) {
			throw new IndexOutOfBoundsException("index:" + index + ", len:"
					+ len + ", buffer len:" + buf.length);
		}
	}

	protected static int getIntData(byte[] buf, int index, int len) {
		int data = 0;
		checkRange(buf, index, len);
		byte[] tmpData = CommandUtil.getDefaultByte(len);
		System.arraycopy(buf, index, tmpData, 0, tmpData.length);
		data = CommandUtil.byteArrayToInt(tmpData);
		return data;
	}

	/**
	 * Reads the 2-byte command at offsets 5-6, high byte first; frames of 6 bytes or less give 0.
	 */
	public static int getCommand(byte[] data) {
		int res = 0;
		if (data.length > 6) {
			// Masking with 0xFF stops sign extension, so bytes 0x80 and 0x01 give 32769 rather
			// than a negative value.
			int command = ((data[5] & 0xFF) << 8) | (data[6] & 0xFF);

			res = command;
		}

		return res;
	}

}
