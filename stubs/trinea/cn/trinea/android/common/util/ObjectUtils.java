// Small replacement of trinea android-common ObjectUtils (only the members the app calls).
package cn.trinea.android.common.util;

public class ObjectUtils {

	private ObjectUtils() {
	}

	/** true when both are null or a.equals(b). */
	public static boolean isEquals(Object actual, Object expected) {
		return actual == expected || (actual != null && actual.equals(expected));
	}
}
