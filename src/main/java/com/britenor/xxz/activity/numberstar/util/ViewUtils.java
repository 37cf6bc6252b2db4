/*
 * Lazily created singleton that hands timestamps to SystemTime for display, either as relative
 * text in a TextView or as a date string.
 */
package com.britenor.xxz.activity.numberstar.util;

import android.widget.TextView;

import com.britenor.xxz.utils.system.SystemTime;

/**
 * Shows server timestamps (seconds since 1970) on screen.
 */
public class ViewUtils {
	private static ViewUtils INSTANCE;

	public static ViewUtils sharedInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ViewUtils();
		}
		return INSTANCE;
	}

	/**
	 * 设置相对时间：现在、x分钟前、x小时前、x天前、x周前，四周以上显示 yyyy-MM-dd
	 * 
	 * @param time 秒数
	 * @param textView 显示的控件，为空时不做处理
	 */
	public void setTime(int time, TextView textView) {
		if (textView != null) {
			textView.setText(SystemTime.StampProcessTime(time));
		}
	}

	/**
	 * 秒数转换成 yyyy-MM-dd 格式的日期
	 */
	public String getDateTime(int time) {
		// The int seconds are only widened to long for SystemTime.getDateString; no unit change
		// happens here.
		return SystemTime.getDateString((long) time);
	}
}
