/*
 * Time helpers built on Calendar and SimpleDateFormat, using the default time zone and locale.
 * They produce current-time strings, relative "ago" labels, fixed lists of quarter-hour slots and
 * upcoming days, and conversions between yyyy-MM-dd strings, stamps and Calendars.
 * StampProcessTime and getDateString take seconds and multiply by 1000, while getTimeStamp and
 * getDate work in milliseconds.
 */
package com.britenor.xxz.utils.system;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class SystemTime {

	/**
	 * 获取系统的毫秒数，自1970年1月1日起的毫秒数
	 * 
	 * @return 当前系统时间的毫秒数
	 */
	public static long SystemTimeMillis() {

		// 获取当前系统时间的毫秒数
		long time = System.currentTimeMillis();
		return time;

	}

	public static String FormatSystemTime() {

		// 获取当前系统时间的毫秒数
		Calendar calendar = Calendar.getInstance();
		long time = calendar.getTimeInMillis();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 毫秒数需要使用new Date()将其封装
		Date res_time = new Date(time);
		String date = format.format(res_time);

		return date;

	}

	public static String FormatSystemTime(String strformat) {

		// 获取当前系统时间的毫秒数
		Calendar calendar = Calendar.getInstance();
		long time = calendar.getTimeInMillis();
		SimpleDateFormat format = new SimpleDateFormat(strformat);
		// 毫秒数需要使用new Date()将其封装
		Date res_time = new Date(time);
		String date = format.format(res_time);

		return date;

	}

	/**
	 * 传递某个时间的秒数，将其转化成相对于现在的时间描述
	 * 
	 * @param time
	 *            某个时间的秒数
	 * @return 相对时间描述，超过四周则返回 yyyy-MM-dd 格式的日期
	 */
	public static String StampProcessTime(long time) {
		Calendar calendar = Calendar.getInstance();
		// Milliseconds are divided by 1000, so the difference below is in seconds, like the
		// argument.
		Long tsLong = calendar.getTimeInMillis() / 1000;
		long t = tsLong;
		long s = time;

		// For example, a difference of 7200 skips the first two branches and gives 7200/3600 =
		// "2小时前". A difference of 864000 (10 days) gives 864000/604800 = "1周前". At 28 days or
		// more, the result is the date. A future time gives a negative difference, so it yields
		// "现在".
		return t - s <= 60 ? "现在"
				: t - s < 60 * 60 ? ((t - s) / 60) + "分钟前"
						: t - s >= 60 * 60 && t - s < 60 * 60 * 24 ? ((t - s) / (60 * 60)) + "小时前"
								: t - s >= 60 * 60 * 24 && t - s < 60 * 60 * 24 * 7 ? ((t - s) / (60 * 60 * 24)) + "天前"
										: t - s >= 60 * 60 * 24 && t - s < 60 * 60 * 24 * 7 * 4 ? ((t - s) / (60 * 60 * 24 * 7)) + "周前"
												: getDateString(time);

	}

	@SuppressLint("SimpleDateFormat")
	public static String[] printMinute() {

		// 24 hours times 4 quarter-hours gives "00:00" through "23:45".
		String[] data = new String[96];

		Calendar minute = Calendar.getInstance();
		SimpleDateFormat f = new SimpleDateFormat("HH:mm");

		minute.set(Calendar.HOUR_OF_DAY, 0);
		minute.set(Calendar.MINUTE, 0);

		for (int i = 0; i < 96; i++) {

			if (i != 0) {
				minute.add(Calendar.MINUTE, 15);
			}

			data[i] = f.format(minute.getTime());

		}

		return data;
	}

	@SuppressLint("SimpleDateFormat")
	public static String[] printDate() {
		String[] date = new String[90];
		SimpleDateFormat f = new SimpleDateFormat("M月d日 E");
		Calendar day = Calendar.getInstance();

		for (int i = 0; i < 90; i++) {
			if (i != 0) {
				day.add(Calendar.DAY_OF_YEAR, 1);
			}
			// With a Chinese locale, E yields a weekday such as 星期一; removing 星期 leaves only the
			// day character.
			date[i] = f.format(day.getTime()).replace("星期", "");
		}
		return date;
	}

	@SuppressLint("SimpleDateFormat")
	public static long getTimeStamp(String time) {

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date = format.parse(time);
			return date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 0 is returned on a parse failure, the same as a parse of the epoch.
		return 0;
	}

	@SuppressLint("SimpleDateFormat")
	public static Calendar getDate(long timeStamp) {

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Formatting and parsing back drops the time of day: a stamp at 15:30 yields a Calendar at
		// 00:00 that day. A parse failure returns null.
		String d = format.format(timeStamp);
		Calendar cal = Calendar.getInstance();

		try {
			Date date = format.parse(d);
			cal.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
			
			return null;
		}
		
		return cal;

	}

	/**
	 * 时间戳（秒）转换成日期格式字符串
	 * 
	 * @param timeStamp 秒数
	 * @return yyyy-MM-dd 格式的日期
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDateString(String timeStamp) {
		// Long.parseLong throws NumberFormatException on non-numeric input.
		Date date = new Date(Long.parseLong(timeStamp) * 1000);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String str = format.format(date);

		return str;

	}

	/**
	 * 时间戳（秒）转换成日期格式字符串
	 * 
	 * @param timeStamp 秒数
	 * @return yyyy-MM-dd 格式的日期
	 */
	public static String getDateString(long timeStamp) {
		Date date = new Date(timeStamp * 1000);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String str = format.format(date);
		return str;

	}

}
