/*
 * Reads a channel name from an APK. readChannel finds the first zip entry whose path starts with
 * "META-INF/ia1", keeps the text after "ia1", and hands it to hexToBytes, which turns each pair of
 * hex digits into one char.
 */
package com.fentenix.utils.channel;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 读取渠道号 APK的渠道号由META-INF中一个文件名里的16进制字符串组成。
 */
public class ApkChannelReader {

	/**
	 * 读取APK包中配置的渠道名
	 * 
	 * @param apkFile APK文件
	 * @return 没有结果返回空字符串
	 * @throws java.io.IOException
	 * @throws IllegalArgumentException
	 */
	public static String readChannel(File apkFile) throws IOException,
			IllegalArgumentException {
		String channel = "";

		ZipFile apkZip = new ZipFile(apkFile);
		Enumeration<? extends ZipEntry> entries = apkZip.entries();
		while (entries.hasMoreElements()) {
			ZipEntry entry = entries.nextElement();
			String name = entry.getName();
			// Only the first match in zip entry order is used.
			if (name.startsWith("META-INF/ia1")) {
				channel = name;
				break;
			}
		}
		apkZip.close();

		// With no match, the empty string is returned undecoded.
		if (!channel.equals("")) {
			channel = hexToBytes(channel.substring(channel.indexOf("ia1")
					+ "ia1".length()));
		}
		return channel;
	}

	public static String hexToBytes(String hex) {
		char[] result = new char[hex.length() / 2];
		char[] enc = hex.toCharArray();

		for (int i = 0; i < enc.length; i += 2) {
			if (enc[i] >= '0' && enc[i] <= '9') {
				enc[i] = (char) (enc[i] - '0');
			} else if (enc[i] >= 'a' && enc[i] <= 'f') {
				enc[i] = (char) (enc[i] - 'a' + 10);
			}

			if (enc[i + 1] >= '0' && enc[i + 1] <= '9') {
				enc[i + 1] = (char) (enc[i + 1] - '0');
			} else if (enc[i + 1] >= 'a' && enc[i + 1] <= 'f') {
				enc[i + 1] = (char) (enc[i + 1] - 'a' + 10);
			}

			// 低位在前，高位在后
			result[i / 2] = (char) ((enc[i] + (enc[i + 1] << 4)));
		}

		return new String(result);

	}

}
