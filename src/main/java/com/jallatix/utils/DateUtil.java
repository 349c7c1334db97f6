package com.jallatix.utils;

import com.jallatix.creditpayment.Utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates as the server writes them (yyyyMMddHHmmss) turned into what screens show, and the
 * countdowns of time-limited offers.
 */
public class DateUtil {

    private static final String DataBase_Format = "yyyyMMddHHmmss";
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** Now-style text of a date: yyyy-MM-dd HH:mm:ss. */
    public static String date2Str(Date date) {
        return date2Str(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String date2Str(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    /** 20151011215134 gives 2015-10-11 21:51:34 ("" if unreadable). */
    public static String parseToStringDateTime(String date) {
        return DateUtils.parseToStringDateTime(date);
    }

    /** The same date held as a number (Long.valueOf of the server's text). */
    public static String parseToStringDateTime(long date) {
        return parseToStringDateTime(String.valueOf(date));
    }

    /** 20151011215134 gives 10-11 21:51 ("" if unreadable). */
    public static String parseToStringDateTimeMDHM(String date) {
        try {
            return new SimpleDateFormat("MM-dd HH:mm").format(new SimpleDateFormat(DataBase_Format).parse(date));
        } catch (Exception e) {
            return "";
        }
    }

    /** This year and month: yyyyMM. */
    public static String getCurYMStr() {
        return date2Str(new Date(), "yyyyMM");
    }

    /** A time in milliseconds as yyyy-MM-dd. */
    public static String getDay(Long time) {
        return date2Str(new Date(time), "yyyy-MM-dd");
    }

    /** True when the date (in format) is later than now. */
    public static boolean IsBigTime(String date, String format) {
        try {
            return new SimpleDateFormat(format).parse(date).after(new Date());
        } catch (Exception e) {
            return false;
        }
    }

    private static long millisUntil(String time) throws Exception {
        return new SimpleDateFormat(DataBase_Format).parse(time).getTime() - System.currentTimeMillis();
    }

    /** Whole days from now until the end time (negative once past; 0 if unreadable). */
    public static long getTimeCha(String endTime) {
        try {
            return millisUntil(endTime) / DAY;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Whole days from now until the time (a crowdfunding start), or with sinceTime from the time
     * until now; 0 if unreadable.
     */
    public static long getTimeChaZC(String time, boolean sinceTime) {
        try {
            long d = millisUntil(time) / DAY;
            return sinceTime ? -d : d;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The time left until the end time as "1天2小时3分" (with seconds: "1天2小时3分4秒"), "over"
     * once it has passed, "" if the time can't be read.
     */
    public static String getTimeCha(String endTime, boolean withSeconds) {
        long left;
        try {
            left = millisUntil(endTime);
        } catch (Exception e) {
            return "";
        }
        if (left <= 0) {
            return "over";
        }
        long s = left / 1000;
        StringBuilder sb = new StringBuilder();
        if (s / 86400 > 0) {
            sb.append(s / 86400).append("天");
        }
        sb.append(s % 86400 / 3600).append("小时").append(s % 3600 / 60).append("分");
        if (withSeconds) {
            sb.append(s % 60).append("秒");
        }
        return sb.toString();
    }
}
