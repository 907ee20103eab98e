/*
 * Works out the app's channel identifier. With no SDK context it returns "999". Otherwise a
 * private file named "acid" in internal storage wins when present, and only when it is absent is
 * the channel read from the installed APK through ApkChannelReader, again falling back to "999".
 * Every member is static and keeps no state.
 */
package com.fentenix.utils.channel;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.fentenix.SdkContext;
import com.fentenix.log.LogUtils2;

import java.io.File;
import java.io.FileInputStream;

import org.apache.http.util.EncodingUtils;

public class ChannelId {
	private static final String TAG = ChannelId.class.getSimpleName();
	/**
	 * 返回渠道号
	 * 
	 * @return 返回渠道号
	 */
	public static String getChannel() {
		String channel = "999";
		Context context = SdkContext.getInstance().getContext();
		if (context == null) {
			return channel;
		}
		// 先检查有没有acid文件
		if (hasAcidFile(context)) {
			// The file's text is returned as read, so an empty or unreadable acid file yields an
			// empty string, not "999".
			channel = readAcidFile(context);
			return channel;
		}
		channel = readApkChannel(context);
		return channel;
	}

	private static String readApkChannel(Context context) {
		String channel = "";
		PackageInfo pi;
		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();

		try {
			pi = pm.getPackageInfo(packageName, 0);
		} catch (Exception e) {
			// This early return skips the "999" fallback below, so getChannel gets an empty
			// string.
			return channel;
		}
		if (!TextUtils.isEmpty(packageName)) {
			try {
				channel = ApkChannelReader.readChannel(new File(
						pi.applicationInfo.sourceDir));
			} catch (Exception e) {
				LogUtils2.e(TAG, e.toString());
			}
		}
		// Reached both when the reader returns nothing and when it throws, since the catch leaves
		// channel empty.
		if (TextUtils.isEmpty(channel)) {
			channel = "999";
		}
		return channel;
	}

	private static boolean hasAcidFile(Context ctx) {
		String[] fl = ctx.fileList();
		boolean hasACIDFile = false;
		for (String str : fl) {
			if (str.equals("acid")) {
				hasACIDFile = true;
				break;
			}
		}
		return hasACIDFile;
	}

	private static String readAcidFile(Context context) {
		String acidStr = "";
		try {
			FileInputStream fis = context.openFileInput("acid");
			int length = fis.available();
			byte[] buffer = new byte[length];
			fis.read(buffer);
			acidStr = EncodingUtils.getString(buffer, "UTF-8");
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtils2.d(TAG, "读取文件中的acid：" + acidStr);
		return acidStr;
	}
}
