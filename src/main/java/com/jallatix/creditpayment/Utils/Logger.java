package com.jallatix.creditpayment.Utils;

/**
 * Debug log for a class: getLogger(getClass()).d("text=%s", value). The same log as
 * com.jallatix.utils.Logger, which it writes through.
 */
public class Logger {

	private final com.jallatix.utils.Logger logger;

	private Logger(com.jallatix.utils.Logger logger) {
		this.logger = logger;
	}

	public static Logger getLogger(Class<?> cls) {
		return new Logger(com.jallatix.utils.Logger.getLogger(cls));
	}

	public void d(String msg, Object... args) {
		logger.d(msg, args);
	}
}
