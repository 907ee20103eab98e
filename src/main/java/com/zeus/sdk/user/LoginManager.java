/*
 * Logs the user in automatically and keeps the session token in memory. autoLogin reuses the login
 * data saved after the last successful login, or builds a fresh automatic-login record from the
 * device UUID. loginWithInfo then AES-encrypts that record into a checksum query parameter and
 * posts it. On success the user, token and login data are persisted through UserStorage and the
 * in-memory token is updated, so getToken returns it without reading storage. Failures report 103
 * for a missing app key, 104 for a refused login or network error, and 105 for an unreadable
 * response.
 */
package com.zeus.sdk.user;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zeus.sdk.DataCallback;
import com.zeus.sdk.config.SdkConfig;
import com.zeus.sdk.device.AesCipher;
import com.zeus.sdk.device.DeviceUuid;
import com.zeus.sdk.net.JsonObjectRequest;
import com.zeus.sdk.net.NetworkManager;
import com.zeus.sdk.net.UrlBuilder;
import com.zeus.sdk.tools.LogUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class LoginManager {
    /**
     * Filled lazily by getToken or directly by a successful login; shared by all callers in the
     * process.
     */
    private static String cachedToken;
    private static final String TAG = LoginManager.class.getName();

    public static String getToken(Context context) {
        // An empty cache reloads from storage on every call, so until a token exists each call
        // reads preferences again. Storage returns an empty string, not null, when none is saved.
        if (TextUtils.isEmpty(cachedToken)) {
            cachedToken = UserStorage.loadToken(context);
        }

        return cachedToken;
    }

    /**
     * Encryption errors are not caught; they propagate from loginWithInfo to the caller before any
     * request is queued.
     */
    public static void autoLogin(final Context context, final DataCallback<String> callback) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        LogUtils.d(TAG, "User auto login");
        if (TextUtils.isEmpty(SdkConfig.getAppKey())) {
            callback.onFailed(103, "NO AppKey");
            return;
        }

        // Login data is written only after a successful login, so a first run falls through to
        // buildLoginInfo.
        LoginInfo loginData = UserStorage.loadLoginData(context);
        if (loginData == null) {
            loginData = buildLoginInfo(context);
        }
        LogUtils.d(TAG, "log in type:" + loginData.loginType);

        loginWithInfo(context, loginData, callback);
    }

    // 真正登录
    private static void loginWithInfo(final Context context, final LoginInfo loginInfo, final DataCallback<String> callback) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        AesCipher aesCipher = new AesCipher("YOUR_LOGIN_KEY16");
        // The encrypted JSON of the login record is the only credential sent, and it travels in
        // the URL query rather than a request body.
        String checksum = aesCipher.encrypt(loginInfo.toJson());
        LogUtils.d(TAG, "checksum:" + checksum);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                UrlBuilder.buildUrl("/client/user/login") + "?checksum=" + checksum,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Boolean success = response.getBoolean("success");
                            LogUtils.d(TAG, "result:" + success);
                            if (success) {
                                JSONObject data = response.getJSONObject("data");
                                UserInfo user = UserInfo.fromJson(data);
                                user.token = data.getString("token");
                                // saveUser also stores user.token in preferences, so the token
                                // must be set on the user before saving.
                                UserStorage.saveUser(context, user);
                                cachedToken = user.token;
                                // Saved only on success, so a failed attempt leaves the previous
                                // record in place for the next autoLogin.
                                UserStorage.saveLoginData(context, loginInfo);
                                callback.onSuccess("true");
                            } else {
                                String message = response.getString("message");
                                LogUtils.e(TAG, "Fail:" + message);
                                callback.onFailed(104, message);
                            }
                        } catch (Exception e) {
                            callback.onFailed(105, e.getMessage());
                            LogUtils.e(TAG, "JSONException", e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.e(TAG, "VolleyError", error);
                        callback.onFailed(104, "Volley Error");
                    }
                });
        NetworkManager.getInstance().addRequest(request);
    }

    private static LoginInfo buildLoginInfo(Context context) {
        // An automatic login carries only the device UUID and an empty user name.
        LoginInfo loginInfo = new LoginInfo(LoginInfo.LoginType.AUTO);
        loginInfo.deviceId = DeviceUuid.getDeviceUuid(context);
        loginInfo.userName = "";

        return loginInfo;
    }
}
