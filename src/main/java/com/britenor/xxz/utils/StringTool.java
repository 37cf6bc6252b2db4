/*
 * Holds one static helper that weighs a string by display width rather than by char count.
 */
package com.britenor.xxz.utils;

/**
 * 字符串工具
 */
public class StringTool {

	/**
	 * 按字节宽度计算字符串长度：ASCII 字符算 1，汉字等其他字符算 2。
	 * 例如 140 个汉字的长度是 280。
	 * @param str 为 null 时长度为 0
	 * @return 长度
	 */
	public static int length(String str) {
		if (str == null) {
			return 0;
		}
		int length = 0;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// An emoji is two chars, so "a😀" gives 1 for the a, 2 for the high surrogate and 0 for
			// the skipped low one, which totals 3.
			if (Character.isLowSurrogate(c)) {
				// 代理对的后半部分已随前半部分计入
				continue;
			}
			length += (c < 0x80) ? 1 : 2;
		}
		return length;
	}
}
