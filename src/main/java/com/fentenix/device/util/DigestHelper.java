/*
 * Hex MD5 of a string's UTF-8 bytes, or an empty string on any exception, including a null input.
 */
package com.fentenix.device.util;

import java.security.MessageDigest;

public class DigestHelper
{
	public static String digest(String text)
	{
		try {
			StringBuilder builder = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				// Masking keeps negative bytes positive, so -1 prints as "ff"; a successful digest
				// gives 32 lowercase hex characters.
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
