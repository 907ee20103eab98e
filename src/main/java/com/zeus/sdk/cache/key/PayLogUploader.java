/*
 * Uploads pay logs to the /client/paylog/uploadLog endpoint, storing them through PayLogDao when
 * they cannot be sent right away. It supplies BaseCacheTask's storage, JSON and network hooks, and
 * submit is the entry point that wraps a PayOrder and hands it to send. Single and cached uploads
 * share one body shape, an object whose "data" array holds order JSON with an added "payNo", so
 * the server takes one log or a batch the same way.
 */
package com.zeus.sdk.cache.key;

import android.content.Context;

import com.alibaba.fastjson.JSON;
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
import com.zeus.sdk.cache.model.PayOrder;
import com.zeus.sdk.tools.LogUtils;

import java.util.List;

public class PayLogUploader extends BaseCacheTask<PayLog> {
    private static final String TAG = PayLogUploader.class.getName();

    private static PayLogUploader instance = null;

    public synchronized static PayLogUploader getInstance() {
        if (instance == null) {
            instance = new PayLogUploader();
        }
        return instance;
    }

    private PayLogUploader() {
    }

    @Override
    public void sendToServer(Context context, JSONObject data, final DataCallback callback) {
        LogUtils.d(TAG, "upload pay log:");
        // A null body, which toJson returns after a conversion error, ends the call without
        // invoking the callback.
        if (data == null) {
            return;
        }
        LogUtils.d(TAG, "pay log:" + data.toString());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                UrlBuilder.buildUrl("/client/paylog/uploadLog"),
                data,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d(TAG, "response:" + JSON.toJSONString(response));
                        try {
                            // Any response that can be read counts as success here; the "success"
                            // flag is passed on as a string, so "false" still reaches onSuccess
                            // and, during a cache flush, still leads to the cache being cleared.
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
                        handleVolleyError(error, callback);
                    }
                }
        );

        NetworkManager.getInstance().addRequest(request);
    }

    /**
     * Fire-and-forget: with no callback, failures end up only in the cache and the log.
     */
    public void submit(Context context, PayOrder payOrder) {
        send(context, new PayLog(payOrder), null);
    }

    @Override
    public boolean hasCachedData() {
        return PayLogDao.getInstance().hasRecords();
    }

    @Override
    public boolean saveToCache(Context context, PayLog payLog) {
        LogUtils.d(TAG, "save pay log to cache");
        PayLogDao.getInstance().save(payLog);
        // Always reports success, so saveToLocal never takes its failure branch for pay logs.
        return true;
    }

    @Override
    public JSONObject toJson(Context context, PayLog payLog) {
        // Builds the same {"data":[...]} body as loadCache, with one entry for this log.
        JSONObject json = new JSONObject();
        try {
            JSONArray data = new JSONArray();
            JSONObject payData = payLog.getPayOrder().toJson();
            payData.put("payNo", payLog.getPayNo());
            data.add(payData);
            json.put("data", data);
        } catch (Exception e) {
            LogUtils.e(TAG, "JSONException", e);
            // Returning null tells sendToServer to skip the request.
            json = null;
        }
        return json;
    }

    @Override
    public void clearCache(Context context) {
        PayLogDao.getInstance().clear();
    }

    @Override
    public JSONObject loadCache(Context context) {
        List<PayLog> logs = PayLogDao.getInstance().loadAll();
        JSONObject json = null;
        // An empty table yields null, which the base class turns into its "No need" result instead
        // of an upload.
        if (logs != null && logs.size() > 0) {
            json = new JSONObject();
            JSONArray data = new JSONArray();
            for (PayLog payLog : logs) {
                try {
                    JSONObject payData = payLog.getPayOrder().toJson();
                    LogUtils.d(TAG, "payData:" + JSON.toJSONString(payLog));
                    payData.put("payNo", payLog.getPayNo());
                    data.add(payData);
                } catch (Exception e) {
                    LogUtils.e(TAG, "JSONException", e);
                }
            }
            json.put("data", data);
        }
        return json;
    }
}
