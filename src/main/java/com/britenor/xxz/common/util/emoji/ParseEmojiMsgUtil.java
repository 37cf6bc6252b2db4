/*
 * Turns emoji tokens into ImageSpans for display and back into Unicode characters for sending. It
 * relies on EmojiParser, which accepts a token only when its code point has a drawable, so unknown
 * tokens stay as plain text in both directions.
 */
package com.britenor.xxz.common.util.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情标记（“[emoji_1f601]”）与显示/发送文字之间的转换。
 */
public class ParseEmojiMsgUtil {

	private static final Pattern TOKEN = Pattern.compile("\\[emoji_[0-9a-fA-F]+\\]");

	/** 表情图片在文字中的边长（dp） */
	private static final int EMOJI_SIZE_DP = 20;

	/**
	 * 把文字中的表情标记画成表情图片；没有对应图片的标记按原文显示。
	 */
	public static SpannableString getExpressionString(Context context, String str) {
		if (str == null) {
			str = "";
		}
		SpannableString spannable = new SpannableString(str);
		// Icon size in pixels: at density 3.0, 20 dp gives a 60 px square.
		int size = (int) (context.getResources().getDisplayMetrics().density * EMOJI_SIZE_DP);
		Matcher matcher = TOKEN.matcher(str);
		while (matcher.find()) {
			int codePoint = EmojiParser.tokenToCodePoint(matcher.group());
			if (codePoint < 0) {
				continue;
			}
			int resId = EmojiParser.getEmojiResId(codePoint);
			Drawable drawable = null;
			try {
				drawable = context.getResources().getDrawable(resId);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			if (drawable == null) {
				continue;
			}
			drawable.setBounds(0, 0, size, size);
			// The span covers the whole token, so its characters stay in the text and convertToMsg
			// can still find them later.
			spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(),
					matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}

	/**
	 * 输入框内容转成要发送的消息：表情标记换回 Unicode 表情字符，其余文字不变。
	 */
	public static String convertToMsg(CharSequence cs, Context context) {
		if (cs == null) {
			return "";
		}
		String text = cs.toString();
		StringBuffer sb = new StringBuffer(text.length());
		Matcher matcher = TOKEN.matcher(text);
		while (matcher.find()) {
			int codePoint = EmojiParser.tokenToCodePoint(matcher.group());
			String replacement = codePoint < 0 ? matcher.group() : new String(Character.toChars(codePoint));
			// quoteReplacement stops appendReplacement from reading a dollar sign or backslash in
			// the replacement as a group reference.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}
}
