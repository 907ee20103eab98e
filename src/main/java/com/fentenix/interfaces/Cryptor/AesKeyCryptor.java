/*
 * Encrypts a password with CryptoUtils.aesEncrypt under the fixed PWD_KEY and returns the result
 * Base64-encoded.
 */
package com.fentenix.interfaces.Cryptor;

import android.util.Base64;

import com.fentenix.utils.security.CryptoUtils;

public class AesKeyCryptor {
	/** 与服务器约定的密码密钥 */
	public static final String PWD_KEY = "FENTENIX_PWD_K16";

	/**
	 * AES加密后Base64编码，失败时返回空字符串
	 */
	public static String encodePwd(String pwd) {
		try {
			// A null pwd throws here and is caught.
			byte[] encrypted = CryptoUtils.aesEncrypt(PWD_KEY.getBytes("UTF-8"), pwd.getBytes("UTF-8"));
			// NO_WRAP keeps the output on one line, with no newlines.
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}
}
