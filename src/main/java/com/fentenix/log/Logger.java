/*
 * Log wrappers; info joins its parts with single spaces, so info(tag, "a", "b") logs "a b".
 */
package com.fentenix.log;

import android.util.Log;

public class Logger {

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void info(String tag, String... parts) {
		Log.i(tag, String.join(" ", parts));
	}
}
