/*
 * getLogger takes the class's simple name as the tag, and d, i and e format the message and pass
 * it to android.util.Log at that level.
 */
package com.jallatix.utils;

import android.util.Log;

/**
 * Log lines tagged with a class's simple name; the message is a String.format pattern.
 */
public class Logger {

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(Class<?> cls) {
        return new Logger(cls.getSimpleName());
    }

    /**
     * A null message logs "null"; with no args the text is used as is, so a lone '%' does no harm;
     * a pattern that doesn't fit its args logs the raw pattern instead of throwing.
     */
    private static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (Exception e) {
            return msg;
        }
    }

    public void d(String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public void i(String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public void e(String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }
}
