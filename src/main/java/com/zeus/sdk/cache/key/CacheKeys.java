/*
 * Turns a request URI and its JSON parameters into a short cache key. The two are joined with an
 * underscore and hashed with MD5, keeping 16 hex characters of the digest. If MD5 is unavailable,
 * the joined string itself is used as the key.
 */
package com.zeus.sdk.cache.key;

import android.text.TextUtils;

import com.zeus.sdk.tools.LogUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CacheKeys {
    private static final String TAG = CacheKeys.class.getName();

    /**
     * 计算md5，取中间16位
     */
    private static String md5(final String text) {
        // Stays null if the MD5 algorithm is missing, which buildKey treats as "no hash".
        String s = null;

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(text.getBytes());
            byte[] digest = md.digest();  //md5摘要算法的计算结果是一个128位的长整数，用字节表示就是 16 个字节
            StringBuilder sBuilder = new StringBuilder("");
            for (int i = 0; i < digest.length; i++) {
                int value = digest[i];
                // Java bytes are signed, so adding 256 maps -1 to 255. Values below 16 get a
                // leading zero so each byte always gives two hex digits: 0x0a becomes "0a" rather
                // than "a".
                if (value < 0) {
                    value += 256;
                }
                if (value < 16) {
                    sBuilder.append("0");
                }
                sBuilder.append(Integer.toHexString(value));
            }

            // The full digest is 32 hex characters; indexes 8 through 23 are the middle 16.
            s = sBuilder.substring(8, 24);
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(TAG, "NoSuchAlgorithmException-MD5");
        }

        return s;
    }

    /**
     * 创建一个缓存key
     */
    public static String buildKey(String uri, String paramJson) {
        String key = uri + "_" + paramJson;
        String md5Key = md5(key);
        // Falls back to the unhashed "uri_paramJson" string when md5 returned null, so the key is
        // never null.
        if (!TextUtils.isEmpty(md5Key)) {
            key = md5Key;
        }
        return key;
    }
}
