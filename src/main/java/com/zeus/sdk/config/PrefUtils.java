/*
 * Encrypts and decrypts cached strings with AesCipher and a fixed key, building a new cipher for
 * each call. Any failure is logged and returned as null instead of thrown, so callers must handle
 * null.
 */
package com.zeus.sdk.config;

import com.zeus.sdk.device.AesCipher;
import com.zeus.sdk.tools.LogUtils;

/**
 * 本地缓存数据的加解密
 */
public class PrefUtils {
    private static final String TAG = PrefUtils.class.getName();
    private static final String HARD_WIRED = "YOUR_CACHE_KEY16";

    public static String encrypt(String text) {
        try {
            return new AesCipher(HARD_WIRED).encrypt(text);
        } catch (Exception e) {
            LogUtils.e(TAG, "Encrypter error!", e);
            return null;
        }
    }

    public static String decrypt(String hex) {
        try {
            return new AesCipher(HARD_WIRED).decrypt(hex);
        } catch (Exception e) {
            LogUtils.e(TAG, "Encrypter error!", e);
            return null;
        }
    }
}
