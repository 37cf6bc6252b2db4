/*
 * Builds, once per process, a map from code point to drawable by reflecting over R.drawable fields
 * named emoji_<hex>, and uses it to turn Unicode emoji into text tokens and back. parseEmoji walks
 * the text by code point, so an emoji stored as a surrogate pair matches as one unit. toToken,
 * tokenToCodePoint and getEmojiResId are the helpers that ParseEmojiMsgUtil and SelectFaceHelper
 * call. Only code points present in the table are ever turned into tokens or accepted back.
 */
package com.britenor.xxz.common.util.emoji;

import android.content.Context;

import com.britenor.xxz.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情表和 Unicode 表情的转换。
 *
 * 每个表情是一张名为 emoji_&lt;码点的十六进制&gt; 的图片（例如 emoji_1f601 对应 U+1F601）。消息在网络上
 * 传的是 Unicode 表情字符；界面上用“[emoji_1f601]”这样的标记代表一个表情，ParseEmojiMsgUtil 再把标记画成图片。
 */
public class EmojiParser {

	static final String TOKEN_PREFIX = "[emoji_";
	static final String TOKEN_SUFFIX = "]";

	/** 变体选择符，跟在部分表情后面，不单独显示 */
	private static final int VARIATION_SELECTOR = 0xFE0F;

	private static EmojiParser INSTANCE;

	/** 码点 → 图片资源，按名称排序（也是表情面板里的顺序） */
	private static Map<Integer, Integer> EMOJI_RES;

	/**
	 * The Context is not used; the constructor only forces the table to load.
	 */
	public static synchronized EmojiParser getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new EmojiParser();
		}
		return INSTANCE;
	}

	private EmojiParser() {
		getEmojiTable();
	}

	/**
	 * 把文字里有对应图片的 Unicode 表情换成“[emoji_xxxx]”标记，其余文字不变。
	 */
	public String parseEmoji(String text) {
		if (text == null) {
			return "";
		}
		Map<Integer, Integer> table = getEmojiTable();
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			int codePoint = text.codePointAt(i);
			int next = i + Character.charCount(codePoint);
			if (table.containsKey(codePoint)) {
				sb.append(toToken(codePoint));
				// 跳过紧跟着的变体选择符
				if (next < text.length() && text.codePointAt(next) == VARIATION_SELECTOR) {
					// A table code point followed by U+FE0F becomes one token and the selector is
					// dropped; if the code point has no table entry, both are copied unchanged.
					next += Character.charCount(VARIATION_SELECTOR);
				}
			} else {
				sb.appendCodePoint(codePoint);
			}
			i = next;
		}
		return sb.toString();
	}

	static String toToken(int codePoint) {
		// Lowercase hex padded to at least four digits: 0x263a gives "[emoji_263a]" and 0x1f601
		// gives "[emoji_1f601]".
		return TOKEN_PREFIX + String.format("%04x", codePoint) + TOKEN_SUFFIX;
	}

	/**
	 * 标记里的码点，不是表情标记时返回 -1
	 */
	static int tokenToCodePoint(String token) {
		if (token == null || !token.startsWith(TOKEN_PREFIX) || !token.endsWith(TOKEN_SUFFIX)) {
			return -1;
		}
		String hex = token.substring(TOKEN_PREFIX.length(), token.length() - TOKEN_SUFFIX.length());
		try {
			// parseInt also accepts uppercase hex, so "[emoji_1F601]" maps to the same code point
			// as the lowercase token.
			int codePoint = Integer.parseInt(hex, 16);
			return getEmojiTable().containsKey(codePoint) ? codePoint : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static int getEmojiResId(int codePoint) {
		Integer resId = getEmojiTable().get(codePoint);
		return resId == null ? 0 : resId;
	}

	/**
	 * 表情面板里的全部表情码点
	 */
	static List<Integer> getEmojiCodePoints() {
		return new ArrayList<Integer>(getEmojiTable().keySet());
	}

	private static synchronized Map<Integer, Integer> getEmojiTable() {
		if (EMOJI_RES == null) {
			List<String> names = new ArrayList<String>();
			Map<String, Integer> ids = new LinkedHashMap<String, Integer>();
			for (Field field : R.drawable.class.getFields()) {
				String name = field.getName();
				if (name.startsWith("emoji_")) {
					try {
						ids.put(name, field.getInt(null));
						names.add(name);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
			// Names are sorted as plain strings, so emoji_1f601 comes before emoji_263a, and that
			// order becomes the panel order.
			Collections.sort(names);
			Map<Integer, Integer> table = new LinkedHashMap<Integer, Integer>();
			for (String name : names) {
				try {
					table.put(Integer.parseInt(name.substring("emoji_".length()), 16), ids.get(name));
				} catch (NumberFormatException e) {
					// 名称不是码点的图片不算表情
				}
			}
			EMOJI_RES = table;
		}
		return EMOJI_RES;
	}
}
