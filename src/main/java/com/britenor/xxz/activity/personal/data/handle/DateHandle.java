/*
 * Maps a month and day to a zodiac sign name, using one boundary day per month to choose between
 * that month's two signs.
 */
package com.britenor.xxz.activity.personal.data.handle;

/**
 * 日期处理
 */
public class DateHandle {

	/**
	 * There are 13 entries so that index 12, reached in late December, wraps to 摩羯座 again.
	 */
	private static final String[] ASTRO = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
			"巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };

	/**
	 * First day of the second sign in each month: ASTRO_EDGE[0] = 20 means 1月20日 starts 水瓶座,
	 * and days before it still belong to the sign that began in the previous month.
	 */
	private static final int[] ASTRO_EDGE = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

	/**
	 * 根据月日取星座，例如 getAstro(3, 21) 返回 "白羊座"。
	 * month is 1..12; a value outside that range gives "".
	 */
	public static String getAstro(int month, int day) {
		if (month < 1 || month > 12) {
			return "";
		}
		int index = month - 1;
		// For example, (12, 25) passes the edge of 22 and takes index 12, giving 摩羯座, while (3,
		// 20) stays at index 2, giving 双鱼座.
		if (day >= ASTRO_EDGE[index]) {
			index = month;
		}
		return ASTRO[index];
	}
}
