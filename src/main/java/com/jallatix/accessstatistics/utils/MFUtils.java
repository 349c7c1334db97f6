package com.jallatix.accessstatistics.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates of the statistics searches, as "yyyy-MM-dd" in the phone's time zone.
 */
public class MFUtils {

	private static final String DAY = "yyyy-MM-dd";

	public static String forMatNow() {
		return new SimpleDateFormat(DAY).format(new Date());
	}

	public static String beforOneMonth() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -1);
		return new SimpleDateFormat(DAY).format(c.getTime());
	}

	public static String beforOneYear() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, -1);
		return new SimpleDateFormat(DAY).format(c.getTime());
	}

	/**
	 * The day of a time given in seconds since 1970 ("1500000000" gives "2017-07-14" in China).
	 */
	public static String getDateFromSeconds(String seconds) {
		return new SimpleDateFormat(DAY).format(new Date(Long.parseLong(seconds) * 1000));
	}

	/**
	 * Days from the second date to the first (negative when the first is earlier); -1 when a
	 * date can't be read.
	 */
	public static long getTwoDay(String end, String start) {
		SimpleDateFormat format = new SimpleDateFormat(DAY);
		try {
			long diff = format.parse(end).getTime() - format.parse(start).getTime();
			return Math.round(diff / (24 * 60 * 60 * 1000.0));
		} catch (ParseException e) {
			return -1;
		}
	}

	/**
	 * A logistics time "yyyy-MM-dd HH:mm:ss" shown to the minute.
	 */
	public static String getDateFromStr(String time) throws ParseException {
		Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	/**
	 * The text without spaces, tabs and line breaks.
	 */
	public static String replace(String str) {
		return str == null ? "" : str.replaceAll("\\s*|\t|\r|\n", "");
	}
}
