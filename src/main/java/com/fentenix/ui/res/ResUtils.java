/*
 * Looks up one of the app's string resources by name at run time.
 */
package com.fentenix.ui.res;

import android.content.Context;

public class ResUtils {

	/**
	 * 按名称取应用的字符串资源，没有时返回空字符串
	 */
	public static String getString(Context context, String name) {
		// getIdentifier returns 0 when the app package has no string of that name, and that case
		// maps to "".
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return id == 0 ? "" : context.getString(id);
	}
}
