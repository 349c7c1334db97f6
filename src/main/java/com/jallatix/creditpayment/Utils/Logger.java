package com.jallatix.creditpayment.Utils;

import android.util.Log;

/**
 * Debug log for a class: getLogger(getClass()).d("text=%s", value) writes to logcat under the
 * class's simple name. The message is formatted only when arguments are given.
 */
public class Logger {

	private final String tag;

	private Logger(String tag) {
		this.tag = tag;
	}

	public static Logger getLogger(Class<?> cls) {
		return new Logger(cls.getSimpleName());
	}

	public void d(String msg, Object... args) {
		Log.d(tag, args.length == 0 ? msg : String.format(msg, args));
	}
}
