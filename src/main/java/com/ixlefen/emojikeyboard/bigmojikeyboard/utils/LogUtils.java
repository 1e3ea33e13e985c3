package com.ixlefen.emojikeyboard.bigmojikeyboard.utils;

import java.util.Formatter;
import java.util.Locale;

/**
 * Utility debugging methods.
 * <p>
 * Warning and error logs are written using the default logger. Verbose and
 * debug logs are discarded.
 */
public class LogUtils {

	private static int counter;

	/**
	 * The new line symbol that can be used for outputting multi-line text.
	 */
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * The buffer and formatter are shared by every call, so each use holds the class lock and
	 * clears the buffer afterwards. Locale.US keeps number formatting independent of the device
	 * locale.
	 */
	private static final StringBuilder buffer = new StringBuilder(1024);
	private static final Formatter formatter = new Formatter(buffer, Locale.US);

	/**
	 * Handler for redirecting the log messages.
	 */
	private static Logger logger = new AndroidLogger();


	/**
	 * Formats a message that consists of a message and an exception/throwable.
	 */
	private static String formatWithThrowable(String message, Throwable tr) {
		synchronized (LogUtils.class) {
			synchronized (LogUtils.class) {
				// toString() copies the formatted text before setLength(0) empties the shared
				// buffer.
				String log = formatter.format("%s%s%s", message, LINE_SEPARATOR, tr).toString();
				buffer.setLength(0);
				return log;
			}
		}
	}

	/**
	 * Formats a debug message.
	 */
	private static String formatMessage(String message, Object[] args) {
		synchronized (LogUtils.class) {
			synchronized (LogUtils.class) {
				// Without args, the message never reaches the formatter, so a literal '%' is kept
				// as written.
				if (args != null && args.length > 0) {
					message = formatter.format(message, args).toString();
				}
				buffer.setLength(0);
			}
		}
		return message;
	}

	/**
	 * Verbose debug messages are discarded.
	 */
	public static void verbose(String tag, String message) {
		synchronized (LogUtils.class) {
			synchronized (LogUtils.class) {
			}
		}
	}

	/**
	 * Debug messages are discarded.
	 */
	public static void debug(String tag, String message, Object... args) {
		synchronized (LogUtils.class) {
			synchronized (LogUtils.class) {
			}
		}
	}

	/**
	 * Prints an error message.
	 */
	public static void error(String tag, String message, Object... args) {
		synchronized (LogUtils.class) {
			synchronized (LogUtils.class) {
					logger.error(tag, formatMessage(message, args));
			}
		}
	}

	/**
	 * Prints an error message with an exception attached.
	 */
	public static void errorWithException(String tag, Throwable tr, String message, Object... args) {
		synchronized (LogUtils.class) {
			synchronized (LogUtils.class) {
					// formatMessage clears the buffer before formatWithThrowable writes into it.
					// The class lock is reentrant, so these nested calls do not block.
					message = formatMessage(message, args);
					logger.error(tag, formatWithThrowable(message, tr));
			}
		}
	}

	/**
	 * Prints a warning message.
	 */
	public static void warn(String tag, String message, Object... args) {
		synchronized (LogUtils.class) {
			synchronized (LogUtils.class) {
					logger.warn(tag, formatMessage(message, args));
			}
		}
	}
}
