package com.ixlefen.emojikeyboard.bigmojikeyboard.utils;

/**
 * Interface for redirecting debug messages.
 */
public interface Logger {

	/**
	 * Prints/records an error message.
	 */
	void error(String tag, String message);

	/**
	 * Prints/records a warning message.
	 */
	void warn(String tag, String message);
}
