/*
 * Sends a payload straight to the server when online with nothing cached, and otherwise stores it
 * locally and flushes the whole cache later. send picks the path: offline or backlogged payloads
 * go through saveToLocal, which may start uploadCachedData; uploadCachedData loads all cached
 * data, hands it to sendToServer, and on success queues clearAfterUpload. Local cache reads,
 * writes and clears each run inside a Request2 added to the shared RequestQueue2. Subclasses
 * supply storage, JSON conversion and the network call through the abstract methods.
 */
package com.zeus.sdk.cache.db;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.zeus.sdk.DataCallback;
import com.zeus.sdk.device.DeviceInfo;
import com.zeus.sdk.request.Request2;
import com.zeus.sdk.request.RequestQueue2;
import com.zeus.sdk.request.Result;
import com.zeus.sdk.tools.LogUtils;

public abstract class BaseCacheTask<T> {
    private static final String TAG = BaseCacheTask.class.getName();

    /**
     * Flushes the entire cache in one sendToServer call and reports that outcome to the caller's
     * callback, which may be null as when called from upload.
     */
    private void uploadCachedData(final Context context, final DataCallback callback) {
        Request2 request = new Request2<JSONObject>(new Result.Callback<JSONObject>() {
            @Override
            public void onResponse(Result<JSONObject> result) {
                if (result.isSuccess()) {
                    JSONObject cacheData = result.result;
                    sendToServer(context, cacheData, new DataCallback() {
                        @Override
                        public void onSuccess(Object payload) {
                            if (callback != null) {
                                callback.onSuccess(payload);
                            }
                            // The cache is cleared only after a successful upload and after the
                            // caller is notified; on failure the data stays for a later attempt.
                            clearAfterUpload(context);
                        }

                        @Override
                        public void onFailed(int err, String msg) {
                            if (callback != null) {
                                callback.onFailed(err, msg);
                            }
                        }
                    });
                } else if (callback != null) {
                    // An empty cache also ends here with code 105 and the message "No need".
                    callback.onFailed(105, result.error.getMessage());
                }
            }
        }) {
            @Override
            public Result<JSONObject> parseResponse() {
                // A null from loadCache means nothing to upload and becomes an error Result rather
                // than an empty upload.
                JSONObject cacheData = loadCache(context);
                if (cacheData != null) {
                    return new Result<JSONObject>(cacheData);
                }
                return new Result<JSONObject>(new Exception("No need"));
            }
        };
        RequestQueue2.getInstance().add(request);
    }


    /**
     * Stores one payload and, when needUpload is true and the device is online, immediately
     * flushes the whole cache including that payload.
     */
    private void saveToLocal(final Context context, final boolean needUpload, final T payload, final DataCallback callback) {
        Request2 request = new Request2<Boolean>(new Result.Callback<Boolean>() {
            @Override
            public void onResponse(Result<Boolean> result) {
                LogUtils.d(TAG, "save to local:" + result.isSuccess() + "");
                if (result.isSuccess()) {
                    // Offline saves stop here with no upload and no callback; send reports those
                    // itself.
                    if (needUpload && DeviceInfo.isNetworkAvailable(context)) {
                        uploadCachedData(context, callback);
                    }
                } else {
                    LogUtils.e(TAG, "TaskException", result.error);
                    if (callback != null) {
                        callback.onFailed(105, result.error.getMessage());
                    }
                }
            }
        }) {
            @Override
            public Result<Boolean> parseResponse() {
                Boolean success = saveToCache(context, payload);
                // Both a null and a false from saveToCache become the "Local cache faild" error,
                // which reaches the callback as code 105.
                if (success != null && success) {
                    return new Result(success);
                }
                return new Result(new Exception("Local cache faild"));
            }
        };
        RequestQueue2.getInstance().add(request);
    }

    /**
     * Maps Volley failures onto SDK codes: connectivity and timeouts give 101, parse failures 105,
     * and anything else, such as server or auth errors, 104. The error is logged even when
     * callback is null.
     */
    protected static void handleVolleyError(VolleyError error, DataCallback callback) {
        LogUtils.e(TAG, "VolleyError", error);
        if (callback == null) {
            return;
        }
        if (error instanceof NetworkError || error instanceof NoConnectionError || error instanceof TimeoutError) {
            callback.onFailed(101, error.getMessage());
        } else if (error instanceof ParseError) {
            callback.onFailed(105, error.getMessage());
        } else {// ServerError, AuthFailureError and the rest
            callback.onFailed(104, error.getMessage());
        }
    }

    private void clearAfterUpload(final Context context) {
        Request2 request = new Request2<Boolean>(new Result.Callback<Boolean>() {
            @Override
            public void onResponse(Result<Boolean> result) {

            }
        }) {
            @Override
            public Result<Boolean> parseResponse() {
                clearCache(context);
                return new Result<Boolean>(Boolean.TRUE);
            }
        };
        RequestQueue2.getInstance().add(request);
    }

    public abstract boolean saveToCache(Context context, T payload);

    public abstract JSONObject toJson(Context context, T payload);

    public abstract JSONObject loadCache(Context context);

    public abstract void clearCache(Context context);

    public abstract void sendToServer(Context context, JSONObject data, DataCallback callback);

    public abstract boolean hasCachedData();

    /**
     * Flushes whatever is cached without reporting the result.
     */
    public void upload(Context context) {
        uploadCachedData(context, null);
    }

    public void send(final Context context, final T payload, final DataCallback callback) {
        // Cached records must go out first, so while any exist a new payload joins the cache
        // instead of jumping ahead of them.
        if (hasCachedData() || !DeviceInfo.isNetworkAvailable(context)) {
            LogUtils.d(TAG, "send to local first");
            saveToLocal(context, true, payload, callback);
            // Offline callers hear code 101 at once, while the save itself is still queued.
            if (!DeviceInfo.isNetworkAvailable(context) && callback != null) {
                callback.onFailed(101, "Save to cache");
            }
        } else {
            LogUtils.d(TAG, "send to server directly");
            sendToServer(context, toJson(context, payload), new DataCallback() {
                @Override
                public void onSuccess(Object payload) {
                    if (callback != null) {
                        callback.onSuccess(payload);
                    }
                }

                @Override
                public void onFailed(int err, String msg) {
                    LogUtils.d(TAG, "err:" + err + "  " + msg);
                    // needUpload is false and the callback null so the failed payload is kept for
                    // a later flush without retrying now or reporting a second failure.
                    saveToLocal(context, false, payload, null);//保存到本地不刷新
                    if (callback != null) {
                        callback.onFailed(err, msg);
                    }
                }
            });


        }
    }

}
