/*
 * Uploads payment results to the server through the BaseCacheTask flow and keeps unsent ones in
 * PayResultDao. A single result and a loaded cache both become a JSON object whose "data" array
 * holds PayResult.toJson entries. sendToServer posts that object with Volley via NetworkManager
 * and reports the server's success flag, or an error, to the callback.
 */
package com.zeus.sdk.cache.key;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zeus.sdk.DataCallback;
import com.zeus.sdk.net.JsonObjectRequest;
import com.zeus.sdk.net.NetworkManager;
import com.zeus.sdk.net.UrlBuilder;
import com.zeus.sdk.cache.db.BaseCacheTask;
import com.zeus.sdk.cache.model.PayResult;
import com.zeus.sdk.tools.LogUtils;

import java.util.List;

public class PayResultUploader extends BaseCacheTask<PayResult> {
    private static final String TAG = PayResultUploader.class.getName();
    private static PayResultUploader instance = null;

    public synchronized static PayResultUploader getInstance() {
        if (instance == null) {
            instance = new PayResultUploader();
        }
        return instance;
    }

    private PayResultUploader() {
    }

    @Override
    public void sendToServer(Context context, JSONObject data, final DataCallback callback) {
        LogUtils.d(TAG, "upload pay result");
        // A null payload, which toJson and loadCache return on failure or an empty cache, returns
        // at once without calling the callback.
        if (data == null) {
            return;
        }
        LogUtils.d(TAG, "pay result:" + data.toString());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                UrlBuilder.buildUrl("/client/paylog/uploadResult"),
                data,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The flag reaches the callback as text, so a true reply arrives as
                            // "true"; a response that makes this read throw goes to onFailed with
                            // code 105 instead.
                            Boolean result = response.getBoolean("success");
                            if (callback != null) {
                                callback.onSuccess("" + result);
                            }
                            LogUtils.d(TAG, "result:" + result);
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
                        // Request errors are passed, together with the callback, to
                        // handleVolleyError from BaseCacheTask.
                        handleVolleyError(error, callback);
                    }
                }
        );

        NetworkManager.getInstance().addRequest(request);
    }

    @Override
    public boolean hasCachedData() {
        // True once any row exists in t_pay_result.
        return PayResultDao.getInstance().hasRecords();
    }

    @Override
    public boolean saveToCache(Context context, PayResult payResult) {
        LogUtils.d(TAG, "save game info to cache");
        PayResultDao.getInstance().save(payResult);
        // Always reports success, because the save returns no status.
        return true;
    }

    @Override
    public JSONObject toJson(Context context, PayResult payResult) {
        JSONObject json = new JSONObject();
        try {
            JSONArray data = new JSONArray();
            data.add(payResult.toJson());
            json.put("data", data);
        } catch (Exception e) {
            LogUtils.e(TAG, "JSONException", e);
            // Null tells the caller that no payload could be built.
            json = null;
        }
        return json;
    }

    @Override
    public void clearCache(Context context) {
        PayResultDao.getInstance().clear();
    }

    @Override
    public JSONObject loadCache(Context context) {
        List<PayResult> logs = PayResultDao.getInstance().loadAll();
        JSONObject json = null;
        // An empty cache yields null rather than an empty "data" array, and sendToServer treats
        // null as nothing to send.
        if (logs != null && logs.size() > 0) {
            json = new JSONObject();
            try {
                JSONArray data = new JSONArray();
                for (PayResult payResult : logs) {
                    data.add(payResult.toJson());
                }
                json.put("data", data);
            } catch (Exception e) {
                LogUtils.e(TAG, "JSONException", e);
                json = null;
            }
        }

        return json;
    }
}
