/*
 * Passes Logger error and warning calls straight to Android's Log.e and Log.w, keeping the given
 * tag.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.utils;

import android.util.Log;

public class AndroidLogger implements Logger {

	@Override
	public void error(String tag, String message) {
		Log.e(tag, message);
	}

	@Override
	public void warn(String tag, String message) {
		Log.w(tag, message);
	}

}
