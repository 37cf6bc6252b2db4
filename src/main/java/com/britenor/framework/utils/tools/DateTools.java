/*
 * Formats a Unix time given as text in the device's time zone and locale, with blank input giving
 * an empty result.
 */
package com.britenor.framework.utils.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting of server time stamps.
 */
public class DateTools {

	public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * @param seconds Unix time in seconds, as text
	 * @param format  SimpleDateFormat pattern; null or empty means "yyyy-MM-dd HH:mm:ss"
	 * @return the formatted local time, or "" when seconds is not a number
	 */
	public static String timeStamp2Date(String seconds, String format) {
		if (seconds == null || seconds.trim().length() == 0 || seconds.equals("null")) {
			return "";
		}
		if (format == null || format.length() == 0) {
			format = DEFAULT_FORMAT;
		}
		try {
			// Surrounding spaces are trimmed; text such as "1.5" or "abc" throws
			// NumberFormatException and yields "".
			long time = Long.parseLong(seconds.trim());
			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
			// Seconds become milliseconds: "60" gives one minute after the epoch, shown in local
			// time.
			return sdf.format(new Date(time * 1000L));
		} catch (NumberFormatException e) {
			return "";
		}
	}
}
