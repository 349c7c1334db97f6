package com.jallatix.waimai;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Order times: the server's "yyyy-MM-dd HH:mm:ss" text as a Date, and the seconds between two
 * dates.
 */
public class Waimai_Time_Utils {

	/** Parses date in format (null: "yyyy-MM-dd HH:mm:ss"); unreadable text gives now. */
	public static Date str2Date(String date, String format) {
		try {
			return new SimpleDateFormat(format == null ? "yyyy-MM-dd HH:mm:ss" : format).parse(date);
		} catch (ParseException | NullPointerException e) {
			return new Date();
		}
	}

	/** Whole seconds from since to now (negative when since is later). */
	public static int getSeconds(Date now, Date since) {
		return (int) ((now.getTime() - since.getTime()) / 1000);
	}
}
