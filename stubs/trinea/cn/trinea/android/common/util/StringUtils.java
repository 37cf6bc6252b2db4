// Small replacement of trinea android-common StringUtils (only the members the app calls).
package cn.trinea.android.common.util;

public class StringUtils {

	private StringUtils() {
	}

	/** true for null, "" and text of whitespace only. */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
