/*
 * Formats a duration in milliseconds as a player clock string.
 */
package com.king.sysclearning.dub.utils;

import java.util.Formatter;
import java.util.Locale;

/**
 * 字符串工具
 * 
 */
public class StringHelper {

	/**
	 * 毫秒转成播放时间，如 65000 为 "01:05"，超过一小时为 "1:01:05"
	 */
	public static String stringForTime(int timeMs) {
		// Integer division truncates, so 59999 ms counts as 59 seconds and shows "00:59".
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		Formatter formatter = new Formatter(new StringBuilder(), Locale.getDefault());
		String time;
		if (hours > 0) {
			time = formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
		} else {
			time = formatter.format("%02d:%02d", minutes, seconds).toString();
		}
		formatter.close();
		return time;
	}

}
