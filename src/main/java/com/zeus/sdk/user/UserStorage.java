/*
 * Persists the logged-in user, its token and the last login data in one private SharedPreferences
 * file. The token is stored as plain text. The user and login records are serialized to JSON and
 * AES-encrypted with a fixed key before storage, then decrypted and parsed on load. Loads return
 * null, or an empty token, when nothing is saved or decryption fails. The user ID is cached in
 * memory, and saveUser resets that cache so the next getUserId reads the new user.
 */
package com.zeus.sdk.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zeus.sdk.device.AesCipher;
import com.zeus.sdk.tools.LogUtils;

public class UserStorage {
    private static final String TAG = UserStorage.class.getName();
    private static final String KEY_DEFAULT_PREF = "user_pref";
    private static final String KEY_USER = "user";
    private static final String KEY_TOKEN = "token";
    private static final String LOGIN_DATA = "login_data";
    private static final String HARD_WIRED = "YOUR_PREFS_KEY16";
    /**
     * Zero means "not loaded": getUserId fills it and saveUser resets it.
     */
    private static Long cachedUserId = 0L;

    public static void saveUser(Context context, UserInfo user) {
        SharedPreferences shared = context.getSharedPreferences(KEY_DEFAULT_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        String token = user.token;
        // An empty token leaves any previously stored token in place rather than clearing it.
        if (!TextUtils.isEmpty(token)) {
            editor.putString(KEY_TOKEN, token);
        }

        String encryptedText = null;
        String jsonText = user.toJson();
        AesCipher aesCipher = new AesCipher(HARD_WIRED);
        try {
            encryptedText = aesCipher.encrypt(jsonText);
        } catch (Exception e) {
            LogUtils.e(TAG, "Encrypter error!");
        }

        // If encryption failed, the old encrypted user entry is kept, but the token written above
        // is still committed.
        if (encryptedText != null) {
            editor.putString(KEY_USER, encryptedText);
        }

        // commit writes synchronously, so the new values are stored by the time this method
        // returns.
        editor.commit();
        // Reset after the write so a later getUserId reads the newly saved user instead of
        // returning the old ID.
        cachedUserId = 0L;
    }

    public static void saveLoginData(Context context, LoginInfo loginInfo) {
        SharedPreferences userPrefer = context.getSharedPreferences(
                KEY_DEFAULT_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userPrefer.edit();
        String jsonText = loginInfo.toJson();
        String encryptedText = null;
        AesCipher aesCipher = new AesCipher(HARD_WIRED);
        try {
            encryptedText = aesCipher.encrypt(jsonText);
        } catch (Exception e) {
            LogUtils.e(TAG, "Encrypter error!");
        }

        if (encryptedText != null) {
            editor.putString(LOGIN_DATA, encryptedText);
        }
        editor.commit();
    }

    public static UserInfo loadUser(Context context) {
        SharedPreferences userPrefer = context.getSharedPreferences(
                KEY_DEFAULT_PREF, Context.MODE_PRIVATE);
        // The empty-string default makes "never saved" and "saved empty" take the same path to a
        // null result.
        String encryptedText = userPrefer.getString(KEY_USER, "");
        LogUtils.d(TAG, "saved user:" + encryptedText);

        UserInfo userInfo = null;
        if (!TextUtils.isEmpty(encryptedText)) {
            String decryptedJson = null;
            AesCipher aesCipher = new AesCipher(HARD_WIRED);
            try {
                // A decrypt failure is logged and yields a null user rather than an exception.
                decryptedJson = aesCipher.decrypt(encryptedText);
            } catch (Exception e) {
                LogUtils.e(TAG, "Encrypter error!", e);
            }
            LogUtils.d(TAG, "saved user:" + decryptedJson);
            if (decryptedJson != null) {
                userInfo = UserInfo.fromJson(JSON.parseObject(decryptedJson));
            }
        }

        return userInfo;
    }

    public static LoginInfo loadLoginData(Context context) {
        SharedPreferences userPrefer = context.getSharedPreferences(
                KEY_DEFAULT_PREF, Context.MODE_PRIVATE);
        // Same decrypt-and-parse path as loadUser, applied to the login record that autoLogin
        // reuses.
        String encryptedText = userPrefer.getString(LOGIN_DATA, "");

        LoginInfo loginInfo = null;
        if (!TextUtils.isEmpty(encryptedText)) {
            String decryptedJson = null;
            AesCipher aesCipher = new AesCipher(HARD_WIRED);
            try {
                decryptedJson = aesCipher.decrypt(encryptedText);
            } catch (Exception e) {
                LogUtils.e(TAG, "Encrypter error!", e);
            }
            LogUtils.d(TAG, "saved user:" + decryptedJson);
            if (decryptedJson != null) {
                loginInfo = LoginInfo.fromJson(JSON.parseObject(decryptedJson));
            }
        }

        return loginInfo;
    }

    public static String loadToken(Context context) {
        SharedPreferences userPrefer = context.getSharedPreferences(
                KEY_DEFAULT_PREF, Context.MODE_PRIVATE);
        // Returns an empty string, not null, when no token was ever saved; callers test it with
        // TextUtils.isEmpty.
        String token = userPrefer.getString(KEY_TOKEN, "");

        return token;
    }


    public static Long getUserId(Context context) {
        // Only positive IDs are cached. With no stored user the value stays 0, and storage is read
        // again on each call.
        if (cachedUserId <= 0) {
            UserInfo user = loadUser(context);
            if (user != null) {
                cachedUserId = user.userId;
            }
        }

        return cachedUserId;
    }
}
