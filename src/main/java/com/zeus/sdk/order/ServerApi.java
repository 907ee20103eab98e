/*
 * Sends three kinds of client requests to the SDK server through the shared Volley queue: creating
 * a payment order, binding a channel account, and checking a redemption code. Each method builds
 * its parameters, signs them where needed, queues a JsonObjectRequest and returns at once; the
 * outcome arrives later in the response or error listener. Every listener reads a "success" flag
 * and hands the DataCallback either the payload or the server's "message". Server refusals,
 * unreadable responses and network errors alike fail with code 105. createOrder also needs a
 * stored login token.
 */
package com.zeus.sdk.order;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zeus.sdk.AresSDK;
import com.zeus.sdk.DataCallback;
import com.zeus.sdk.config.SdkConfig;
import com.zeus.sdk.device.DeviceInfo;
import com.zeus.sdk.net.JsonObjectRequest;
import com.zeus.sdk.net.NetworkManager;
import com.zeus.sdk.net.UrlBuilder;
import com.zeus.sdk.user.UserStorage;
import com.zeus.sdk.param.AresToken;
import com.zeus.sdk.param.PayParams;
import com.zeus.sdk.tools.EncryptUtils;
import com.zeus.sdk.tools.LogUtils;
import com.zeus.sdk.tools.MapSignature;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * 服务器端Api
 */

public class ServerApi {
    private static final String TAG = ServerApi.class.getName();

    /*
     * 创建支付订单
     * */
    public static void createOrder(final PayParams payParams, final DataCallback<OrderResult> callback) {
        // The listeners below call the callback without checks, so it is required up front rather
        // than failing later inside a listener.
        if (callback == null) {
            throw new NullPointerException("DataCallback cannot be null!");
        }
        String token = UserStorage.loadToken(AresSDK.getInstance().getContext());
        // An empty token means no login has been stored. The request is not sent, and the caller
        // gets code 7 with no message.
        if (TextUtils.isEmpty(token)) {
            LogUtils.e(TAG, "The user not logined. the token is null");
            callback.onFailed(7, null);
            return;
        }
        // Captured as final so the response listener can pair the server's data with the order ID
        // that was sent.
        final String orderId = payParams.getOrderID();

        Map<String, String> map = new HashMap<String, String>();
        map.put("channelID", SdkConfig.getChannel() + "");
        map.put("orderID", payParams.getOrderID());
        map.put("productID", payParams.getProductId());
        map.put("productName", payParams.getProductName());
        map.put("productDesc", payParams.getProductDesc());
        // The amount sent is price times 100 times the buy number, so a price of 6 with a buy
        // number of 2 is sent as 1200.
        map.put("money", (payParams.getPrice() * 100 * payParams.getBuyNum()) + "");
        map.put("roleID", payParams.getRoleId() + "");
        map.put("roleName", payParams.getRoleName());
        map.put("roleLevel", payParams.getRoleLevel() + "");
        map.put("serverID", payParams.getServerId());
        map.put("serverName", payParams.getServerName());
        map.put("extension", payParams.getExtraMessage());
        map.put("signType", "md5");

        // The signature covers every field put so far. It must be computed before "sign" itself is
        // added, otherwise the map being signed would contain its own signature.
        String sortedStr = MapSignature.buildSortedStr(map);
        String urlEncodedSign = null;
        try {
            urlEncodedSign =  URLEncoder.encode(sortedStr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(TAG, "UnsupportedEncodingException", e);
        }
        LogUtils.d(TAG, "The encoded getOrderID sign is "+ urlEncodedSign);
        // The MD5 of the URL-encoded sorted string, lowercased, becomes the "sign" field, which
        // the server can recompute from the same fields.
        String sign = EncryptUtils.md5(urlEncodedSign).toLowerCase();
        LogUtils.d(TAG, "sign is "+sign);
        map.put("sign", sign);
        // The map, now including sign, is converted to a fastjson object to form the POST body.
        JSONObject jsonObject = (JSONObject) JSON.toJSON(map);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                UrlBuilder.buildUrl("/client/order/unifyOrder"),
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            boolean success = response.getBoolean("success");
                            if (success) {
                                // "data" is read as a string and passed unparsed into OrderResult
                                // together with the local order ID.
                                String data = response.getString("data");
                                OrderResult result = new OrderResult(orderId, data);
                                LogUtils.d(TAG,  "result:" + JSON.toJSONString(result) );
                                callback.onSuccess(result);
                            } else {
                                String message = response.getString("message");
                                callback.onFailed(105, message);
                            }
                        } catch (Exception e) {
                            // A missing field or wrong type in the response is reported as a
                            // failure carrying the exception's message instead of escaping the
                            // listener.
                            callback.onFailed(105, e.getMessage());
                            LogUtils.e(TAG, "JSONException", e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.e(TAG, "VolleyError", error);
                        callback.onFailed(105, error.getMessage());
                    }
                });


        // Queuing is the last step; the method returns before any response arrives.
        NetworkManager.getInstance().addRequest(request);
    }

    /**
     *
     *  绑定渠道
     *
     * */
    public static void bindChannelUser(String extension, final DataCallback<AresToken> callback) {
        // Unlike createOrder, the callback is optional here. Every use below checks for null, so a
        // null callback simply discards the result.
        JSONObject params = new JSONObject();
        String appId = SdkConfig.getAppId() + "";
        String channelId = SdkConfig.getChannel() + "";
        params.put("appID", appId);
        params.put("channelID", channelId);
        params.put("extension", extension);
        params.put("sdkVersionCode", "v2.0.12");
        params.put("deviceID", DeviceInfo.getDeviceId(AresSDK.getInstance().getContext()));
        StringBuilder sb = new StringBuilder();
        // The sign string joins key=value pairs with no separator and appends the app key, e.g.
        // "appID=1channelID=2extension=x" followed by the key. The SDK version and device ID are
        // sent but are not part of the signature.
        sb.append("appID=").append(appId)
                .append("channelID=").append(channelId)
                .append("extension=").append(extension)
                .append(SdkConfig.getAppKey());
        params.put("sign", EncryptUtils.md5(sb.toString()).toLowerCase());
        NetworkManager.getInstance().addRequest(new JsonObjectRequest(Request.Method.POST,
                UrlBuilder.buildUrl("/client/user/bindChannelUser"),
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            boolean success = response.getBoolean("success");

                            if (success) {
                                JSONObject data = response.getJSONObject("data");
                                // The fields userID, sdkUserID, username, sdkUserName, token and
                                // extension of "data" fill the AresToken in that order.
                                AresToken aresToken = new AresToken(data.getIntValue("userID"),
                                        data.getString("sdkUserID"),
                                        data.getString("username"),
                                        data.getString("sdkUserName"),
                                        data.getString("token"),
                                        data.getString("extension")
                                );
                                if (callback != null) {
                                    callback.onSuccess(aresToken);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailed(105, response.getString("message"));
                                }
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onFailed(105, e.getMessage());
                            }
                            LogUtils.e(TAG, "JSONException", e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.e(TAG, "VolleyError", error);
                        if (callback != null) {
                            callback.onFailed(105, error.getMessage());
                        }
                    }
                }));


    }

    /**
     *
     *  检测兑换码是否有效
     *
     * */
    public static void checkRedemption(String code, final DataCallback<String> callback) {
        // Required for the same reason as in createOrder: the listeners below use it unchecked.
        if (callback == null) {
            throw new NullPointerException("DataCallback cannot be null!");
        }

        // A null code skips encoding and is appended to the query by string concatenation as the
        // text "null". If encoding fails, the raw code is used.
        String encodedCode = code;
        try {
            if (code != null) {
                encodedCode = URLEncoder.encode(code, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(TAG, "UnsupportedEncodingException", e);
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                UrlBuilder.buildUrl("/client/redemption/checkRedemption") + "?code=" + encodedCode,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Both outcomes carry the server's "message": it is the success value
                            // when the code is valid and the failure text otherwise.
                            Boolean result = response.getBoolean("success");
                            String message = response.getString("message");
                            if (result) {
                                callback.onSuccess(message);
                            } else {
                                callback.onFailed(105, message);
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
                        // Network and HTTP errors use the same code 105 as a rejected code, so
                        // callers can tell them apart only by the message.
                        callback.onFailed(105, error.getMessage());
                    }
                });

        NetworkManager.getInstance().addRequest(request);

    }
}
