/*
 * Returns the hex MD5 digest of UTF-8 text. A missing algorithm or charset is logged and yields
 * "", so callers must treat "" as failure. A null text throws NullPointerException, which is not
 * caught here.
 */
package com.zeus.sdk.tools;

import com.zeus.sdk.device.Hex;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {
    private static final String TAG = EncryptUtils.class.getName();

    /**
     * md5摘要，十六进制
     */
    public static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return Hex.encode(md.digest(text.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            LogUtils.e(TAG, "md5", e);
            return "";
        }
    }
}
