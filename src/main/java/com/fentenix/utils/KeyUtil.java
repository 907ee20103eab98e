/*
 * Creates one random 16-byte session key on first use and keeps it in the given SdkConfig.
 */
package com.fentenix.utils;

import java.security.SecureRandom;

public class KeyUtil {

	/**
	 * 16字节的AES会话密钥，首次随机生成并保存在SdkConfig中
	 */
	public static synchronized byte[] getKey(SdkConfig config) {
		// The lock on the class stops two first callers from each storing a different key. Later
		// calls return the stored array itself.
		if (config.getSessionKey() == null) {
			byte[] key = new byte[16];
			new SecureRandom().nextBytes(key);
			config.setSessionKey(key);
		}
		return config.getSessionKey();
	}
}
