/*
 * Keeps at most one non-cancelable progress dialog in a static field; showing a new one first
 * dismisses the old one.
 */
package com.fentenix.ui.widget;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 加载进度框，同时只显示一个
 */
public class IPayLoadingDialog {
	private static ProgressDialog dialog;

	public static void showDialog(Activity activity, String message) {
		dismissDialog();
		dialog = new ProgressDialog(activity);
		dialog.setMessage(message);
		// The user cannot cancel it, so dismissDialog must be called to close it.
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void dismissDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}
}
