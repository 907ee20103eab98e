/*
 * Thin wrappers over android.util.Log. error and the two-argument e both log at error level; e
 * without a tag uses the fixed tag.
 */
package com.fentenix.log;

import android.util.Log;

public class LogUtils2 {
	private static final String TAG = "fentenix";

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}
}
