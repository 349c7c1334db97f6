/*
 * Converts dates among Date, java.sql.Date, strings and Long values, where a Long usually holds
 * date digits such as yyyyMMdd or yyyyMMddHHmmss rather than epoch milliseconds. Exceptions are
 * subtraction and getDateByNew, which take milliseconds, and getDateBy1970, which takes seconds.
 * All methods are static, and each one that formats or parses builds its own SimpleDateFormat per
 * call, so no formatter state is shared between calls or threads. Most parsing methods swallow
 * exceptions and return a per-method fallback (null, empty string, a space or fixed text), so
 * callers must check for it. Day shifts go through addDate and reduceDate in fixed 24-hour steps,
 * and digit Longs compare in date order because their digits run from year down to second.
 */
package com.jallatix.creditpayment.Utils;

import android.annotation.SuppressLint;

import com.jallatix.utils.Logger;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint({"SimpleDateFormat", "UseValueOf"})
public class DateUtils {

    public static final String Simple_Date_Format = "yyyy-MM-dd";
    public static final int Simple_Date_Format_Length = Simple_Date_Format.length();

    public static final String Simple_DateTime_Format = "yyyy-MM-dd HH:mm:ss";

    public static final String SimpleDateFormat = "yyyyMMdd";

    public static final String DataBase_Format = "yyyyMMddHHmmss";

    public static final String CHINESE_DATETIME_FORMAT = "yyyy年MM月dd日 HH点mm分ss秒";

    public static final String CHINESE_DATETIME_FORMAT_R = "MM月dd日 HH:mm";

    public static final String TimeTransfor = "yyy-MM-dd HH:mm";


    // Strips every slash and dash, then picks the pattern by length: up to 8 characters parses as
    // yyyyMMdd, longer as yyyyMMddHHmmss, so yyyy-MM-dd and yyyy/MM/dd both reduce to the 8-digit
    // form. Null, empty or unparseable input returns null.
    public static Date stringToUtilDate(String input) {

        input = input == null ? null : input.replaceAll("/", "");
        input = input == null ? null : input.replaceAll("-", "");
        Date date = null;
        if (input != null && input.length() > 0) {
            try {
                if (input.length() <= SimpleDateFormat.length()) {
                    date = new SimpleDateFormat(SimpleDateFormat).parse(input);
                } else {
                    date = new SimpleDateFormat(DataBase_Format).parse(input);
                }
            } catch (ParseException pe) {
            }
        }
        return date;
    }

    // Parses against TimeTransfor and returns null for null input or text that does not parse.
    public static Date stringToUtilTime(String input) {

        if (input == null) {
            return null;
        }
        input.replaceAll("/", "");
        input.replaceAll("-", "");
        Date date = null;
        if (input != null && input.length() > 0) {
            try {
                if (input.length() <= TimeTransfor.length()) {
                    date = new SimpleDateFormat(TimeTransfor).parse(input);
                } else {
                    date = new SimpleDateFormat(TimeTransfor).parse(input);
                }
            } catch (ParseException pe) {
            }
        }
        return date;
    }


    // Parses yyyy-MM-dd HH:mm:ss text; null, empty input or any exception during parsing yields
    // null.
    public static Date stringToUtilDate_(String input) {
        Date fmtDate = null;
        if (input != null && input.length() > 0) {
            try {
                fmtDate = new SimpleDateFormat(Simple_DateTime_Format).parse(input);
            } catch (Exception enfe) {

            }
        }
        return fmtDate;
    }


    public static java.sql.Date stringToSqlDate(String input) {
        java.sql.Date sqlDate = null;
        // stringToUtilDate runs twice, once for the test and once for the value; the length check
        // is only reached after a successful parse, so input is known to be non-null there.
        if (stringToUtilDate(input) != null && input.length() >= 1) {
            sqlDate = new java.sql.Date(stringToUtilDate(input).getTime());
        }
        return sqlDate;
    }

    public static String toDateTimeString(java.sql.Date input) {
        if (input == null) {
            return null;
        } else {
            return new SimpleDateFormat(Simple_DateTime_Format).format(input);
        }
    }

    // Formats the current moment with the date-only pattern, giving yyyy-MM-dd with no time part.
    public static String toDateTimeString() {
        return new SimpleDateFormat(Simple_Date_Format).format(new java.util.Date());
    }

    public static String toDateTimeString(Date input) {
        if (input == null) {
            return null;
        } else {
            return new SimpleDateFormat(Simple_DateTime_Format).format(input);
        }
    }


    public static String toTimestampString(Timestamp input) {
        if (input == null) {
            return null;
        } else {
            // Uses the 8-digit yyyyMMdd pattern, so the time of day held in the timestamp is
            // dropped.
            return new SimpleDateFormat(SimpleDateFormat).format(input);
        }
    }

    // The overload is chosen by the argument's static type: a java.sql.Date gives compact
    // yyyyMMdd, while the java.util.Date overload below gives yyyy-MM-dd.
    public static String toDateString(java.sql.Date input) {
        if (input == null) {
            return null;
        } else {
            return new SimpleDateFormat(SimpleDateFormat).format(input);
        }
    }

    public static String toDateString(Date input) {
        if (input == null) {
            return null;
        } else {
            return new SimpleDateFormat(Simple_Date_Format).format(input);
        }
    }

    // Formats now as 14 digits, yyyyMMddHHmmss, and parses that into a Long, so the value orders
    // chronologically but is not a millisecond count.
    public static Long toDatabaseDateFormat() {
        return new Long(new SimpleDateFormat(DataBase_Format).format(new java.util.Date()));
    }

    // Same as above but with only yyyyMMdd; this is the value for today that the compare methods
    // test against.
    public static Long toDatabaseDateFormat_s() {
        return new Long(new SimpleDateFormat(SimpleDateFormat).format(new java.util.Date()));
    }

    public static Long toDatabaseDateFormat(java.util.Date input) {
        return new Long(new SimpleDateFormat(DataBase_Format).format(input));
    }

    // Shifts input by i whole days through addDate before formatting; a negative i moves
    // backwards.
    public static Long toDatabaseDateFormat(java.util.Date input, int i) {
        return new Long(new SimpleDateFormat(DataBase_Format).format(addDate(input, i)));
    }

    public static Long toDatabaseDateFormat(int i) {
        return new Long(new SimpleDateFormat(DataBase_Format).format(addDate(new java.util.Date(), i)));
    }

    public static java.sql.Date getCurrentDate() {
        return new java.sql.Date(new java.util.Date().getTime());
    }

    public static String getNotMarkDate() {
        String ret = toDateString(new java.util.Date());
        return ret;
    }

    // Adds i times 86,400,000 ms; the cast to long comes before the multiplication because for i =
    // 30 the product 2,592,000,000 would overflow int. Steps are fixed 24-hour spans, so across a
    // daylight-saving change the wall-clock time moves by an hour.
    public static Date addDate(Date input, int i) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(getMillis(input) + ((long) i) * 24 * 60 * 60 * 1000);
        return cal.getTime();
    }


    public static Date reduceDate(Date input, int i) {
        Calendar cal = Calendar.getInstance();
        // Mirror of addDate, subtracting i fixed days; a negative i moves forward.
        cal.setTimeInMillis(getMillis(input) - ((long) i) * 24 * 60 * 60 * 1000);
        return cal.getTime();
    }

    // Goes through a Calendar, but the result equals input's epoch milliseconds.
    public static long getMillis(Date input) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(input);
        return cal.getTimeInMillis();
    }

    // Treats input as epoch milliseconds and returns whole days from now until it, truncated
    // toward zero: 36 hours ahead gives 1, 36 hours behind gives -1, and null gives 0.
    public static int subtraction(Long input) {
        int i = 0;
        if (input == null) {
            return i;
        } else {
            Calendar calendar = Calendar.getInstance();
            i = (int)((input - calendar.getTimeInMillis()) / (24 * 60 * 60 * 1000));
        }
        return i;
    }

    public static String[] getFirstLastDayOfWeek() {
        String[] ret = new String[2];
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // DAY_OF_WEEK counts Sunday as 1, so subtracting it and adding 2 moves to a Monday; on a
        // Wednesday (4) the day of year changes by -2. Adding 6 below then gives the Sunday after
        // it.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_WEEK) + 2);
        ret[0] = toDateString(calendar.getTime());
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 6);
        ret[1] = toDateString(calendar.getTime());
        return ret;
    }

    public static String[] getFirstLastDayOfMonth() {
        SimpleDateFormat sdf = new SimpleDateFormat(Simple_Date_Format);
        String[] ret = new String[2];
        Calendar calendar = Calendar.getInstance();
        // Setting day 1 gives the first day; adding one month and then subtracting one day lands
        // on the last day of the current month whatever its length, for example the 29th in a
        // leap-year February.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        ret[0] = sdf.format(calendar.getTime());
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        ret[1] = sdf.format(calendar.getTime());
        return ret;
    }


    // Prints the day count between the two yyyyMMdd values through getDistDates.
    public static void main(String[] args) throws ParseException {
        System.out.println(getDistDates(20130827l, 20140827l));
    }
    // Reads the argument's string form as yyyyMMddHHmmss and returns yyyy-MM-dd; a null argument
    // becomes the text null, fails to parse and, like any other failure, yields null.
    public static String parseToStringDate(Object date) {
        String returnDate = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat(Simple_Date_Format);
            SimpleDateFormat s = new SimpleDateFormat(DataBase_Format);
            returnDate = format.format(s.parse(String.valueOf(date)));
        } catch (Exception e) {
        }
        return returnDate;
    }

    /**
     * @param dateStr 如：20151011215134
     */
    public static String parseToString(long dateStr) {

        // The empty string is the fallback when the value does not parse.
        String returnDate = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat(CHINESE_DATETIME_FORMAT);
            SimpleDateFormat s = new SimpleDateFormat(DataBase_Format);
            returnDate = format.format(s.parse(String.valueOf(dateStr)));
        } catch (Exception e) {
        }
        return returnDate;
    }

    public static String parseToStringStyle(String dateStr, String formatStyle) {

        // Fixed text is returned if parsing or formatting fails; a null formatStyle falls back to
        // CHINESE_DATETIME_FORMAT_R.
        String returnDate = "未知时间";
        try {

            if (formatStyle == null) {
                formatStyle = CHINESE_DATETIME_FORMAT_R;
            }
            SimpleDateFormat format = new SimpleDateFormat(formatStyle);
            SimpleDateFormat s = new SimpleDateFormat(DataBase_Format);
            returnDate = format.format(s.parse(dateStr));
        } catch (Exception e) {
        }
        return returnDate;
    }
    /**
     * @param dateStr 如：20151011215134
     */
    public static String parseToStringStyle(long dateStr, String formatStyle) {
        // Zero returns an empty string, while a parse failure returns a single space, so callers
        // can tell the two cases apart.
        if (dateStr == 0) {
            return "";
        }
        String returnDate = " ";
        try {

            if (formatStyle == null) {
                formatStyle = CHINESE_DATETIME_FORMAT_R;
            }
            SimpleDateFormat format = new SimpleDateFormat(formatStyle);
            SimpleDateFormat s = new SimpleDateFormat(DataBase_Format);
            returnDate = format.format(s.parse(String.valueOf(dateStr)));

        } catch (Exception e) {

        }

        return returnDate;
    }

    /**
     * 根据字符串返回格式转换后的时间
     *
     * @param dateStr     ：原始时间
     * @param srcformat   ：原始时间的格式
     * @param resultforma：要返回的格式
     */
    public static String parseToStringStyle(String dateStr, String srcformat,
                                            String resultforma) {

        // Any failure, including a null pattern or a null date, leaves the empty string.
        String returnDate = "";

        try {

            SimpleDateFormat format = new SimpleDateFormat(resultforma);
            SimpleDateFormat s = new SimpleDateFormat(srcformat);
            returnDate = format.format(s.parse(dateStr));

        } catch (Exception e) {

        }

        return returnDate;


    }


    /**
     * Given a date, returns the last day of the week for that date.
     *
     * @param date a Date object.
     * @return a Date object on the last day (Saturday) of the week, keeping the time of day.
     */
    public static Date lastDayOfWeek(Date date) {
        Calendar c = Calendar.getInstance();
        // Set the time from the parameter.
        c.setTime(date);
        // Days since the first day of the week (Sunday)
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;

        // With Sunday as day 0, adding 6 minus that count reaches Saturday: a Wednesday
        // (DAY_OF_WEEK 4, count 3) moves forward 3 days.
        c.add(Calendar.DATE, (6 - dayOfWeek));
        return c.getTime();

    }

    /**
     * Given a date, returns the first day of the week for that date.
     *
     * @param date a Date object.
     * @return a Date object on the first day (Sunday) of the week, keeping the time of day.
     */

    public static Date firstDayOfWeek(Date date) {
        Calendar c = Calendar.getInstance();
        // Set the time from the parameter.
        c.setTime(date);
        // Go back to the first day in the week. (Sunday)
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        // A Wednesday (4) moves back 3 days; a Sunday (1) stays where it is.
        c.add(Calendar.DATE, -(dayOfWeek - 1));
        return c.getTime();
    }



    /**
     * @param date 如：20151011215134
     */
    public static String parseToStringDateTime(Object date) {
        // Same conversion as parseToStringDate but to yyyy-MM-dd HH:mm:ss; failures return an
        // empty string here and null in parseToStringDateTime1 below.
        String returnDate = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat(Simple_DateTime_Format);
            SimpleDateFormat s = new SimpleDateFormat(DataBase_Format);
            returnDate = format.format(s.parse(String.valueOf(date)));
        } catch (Exception e) {
        }
        return returnDate;
    }
    public static String parseToStringDateTime1(Object date) {
        String returnDate =null;
        try {
            SimpleDateFormat format = new SimpleDateFormat(Simple_DateTime_Format);
            SimpleDateFormat s = new SimpleDateFormat(DataBase_Format);
            returnDate = format.format(s.parse(String.valueOf(date)));
        } catch (Exception e) {
        }
        return returnDate;
    }


    // Converts yyyy-MM-dd text to a yyyyMMdd Long; null on any failure.
    public static Long parseToLongDate(String date) {
        Long returnDate = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat(Simple_Date_Format);
            SimpleDateFormat s = new SimpleDateFormat(SimpleDateFormat);
            returnDate = Long.parseLong(s.format(format.parse(date)));
        } catch (Exception e) {
        }
        return returnDate;
    }

    // Output is 14 digits with the time fixed at 000000, since the yyyy-MM-dd input parses to
    // midnight.
    public static String parseToStrDate(String date) {
        String returnDate = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat(Simple_Date_Format);
            SimpleDateFormat s = new SimpleDateFormat(DataBase_Format);
            returnDate = s.format(format.parse(date));
        } catch (Exception e) {
        }
        return returnDate;
    }

    // Null input skips parsing and returns an empty string; other failures are logged and also
    // return an empty string.
    public static String parseToStrDate(String date, String formatStr, String returnFormat) {
        String returnDate = "";
        if (date != null) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(formatStr);
                SimpleDateFormat s = new SimpleDateFormat(returnFormat);
                returnDate = s.format(format.parse(date));
            } catch (Exception e) {
                returnDate = "";
                Logger.getLogger(DateUtils.class).d("error parseToStrDate =%s", e.getMessage());
            }
        }
        return returnDate;
    }

    // Parses yyyy-MM-dd, shifts by add days and returns a 14-digit yyyyMMddHHmmss Long; null on
    // failure.
    public static Long parseToLongDate(String date, int add) {
        Long returnDate = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat(Simple_Date_Format);
            SimpleDateFormat s = new SimpleDateFormat(DataBase_Format);
            returnDate = Long.parseLong(s.format(addDate(format.parse(date),add)));
        } catch (Exception e) {
        }
        return returnDate;
    }

    /**
     * Number of whole days between two dates given as yyyyMMdd.
     *
     * @param beginDate
     * @param endDate
     */
    public static long getDistDates(Long beginDate, Long endDate) {
        // Math.round of the absolute difference absorbs the hour that a daylight-saving change
        // adds or removes, so the result is whole days in either argument order; for the main
        // method's values the answer is 365. A parse failure prints the stack trace and returns 0.
        SimpleDateFormat sf = new SimpleDateFormat(SimpleDateFormat);
        long totalDate = 0;
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(sf.parse(String.valueOf(beginDate)));
            long timestart = calendar.getTimeInMillis();
            calendar.setTime(sf.parse(String.valueOf(endDate)));
            long timeend = calendar.getTimeInMillis();
            totalDate = Math.round(Math.abs((timeend - timestart)) / (1000.0 * 60 * 60 * 24));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return totalDate;
    }

    /**
     * 比较结束时间是否不早于当前日期
     *
     * @param ldate 结束时间
     * @return true:合法，false：非法
     */
    public static boolean compare(Long ldate) {
        // yyyyMMdd numbers compare in date order, so this is true for null or for any date from
        // today onward.
        Long nowl = DateUtils.toDatabaseDateFormat_s();
        return ldate == null || ldate > nowl || ldate.longValue() == nowl.longValue();
    }
    // Same test as compare.
    public static boolean compare1(Long ldate) {
        Long nowl = DateUtils.toDatabaseDateFormat_s();
        return ldate == null || ldate > nowl || ldate.longValue() == nowl.longValue();
    }

    public static boolean compare2(Long ldate) {
        Long nowl = DateUtils.toDatabaseDateFormat_s();
        // Null is treated the other way here: false for null, true for today or any earlier date.
        return  ldate != null && (ldate < nowl || ldate.longValue() == nowl.longValue());
    }
    // Parses yyyyMMdd, subtracts reduce days after parsing it as an integer, and returns a
    // 14-digit Long; a non-numeric reduce or a bad date gives null.
    public static Long parseToLongByReduceDate(String date, String reduce) {
        Long returnDate = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat(SimpleDateFormat);
            SimpleDateFormat s = new SimpleDateFormat(DataBase_Format);
            returnDate = Long.parseLong(s.format(reduceDate(format.parse(date),Integer.parseInt(reduce))));
        } catch (Exception e) {
        }
        return returnDate;
    }

    public static String toSimpleDateFormat() {
        return new SimpleDateFormat(SimpleDateFormat).format(new java.util.Date());
    }

    // Input is epoch seconds, multiplied by 1000 before formatting as yyyy-MM-dd HH:mm:ss in the
    // default time zone.
    public static final String getDateBy1970(long now) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now * 1000);
        return new SimpleDateFormat(Simple_DateTime_Format)
                .format(calendar.getTime());
    }


    // Same as getDateBy1970, but the input is already in milliseconds.
    public static final String getDateByNew(long now) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        return new SimpleDateFormat(Simple_DateTime_Format)
                .format(calendar.getTime());
    }

}
