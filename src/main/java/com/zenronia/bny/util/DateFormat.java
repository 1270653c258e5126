package com.zenronia.bny.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times with SimpleDateFormat patterns.
 */
public class DateFormat {

	public static String formateTime(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}

	/**
	 * The current time in the given pattern.
	 */
	public static String getTimeStamp(String pattern) {
		return formateTime(System.currentTimeMillis(), pattern);
	}
}
