/*
 * Shared entry point that stores the application context in init, then loads the config and sets
 * up the database, the network manager and the request queue, in that order. onResume uploads
 * cached pay data, and onDestroy stops the request queue.
 */
package com.zeus.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zeus.sdk.cache.db.DbManager;
import com.zeus.sdk.cache.key.PayLogUploader;
import com.zeus.sdk.cache.key.PayResultUploader;
import com.zeus.sdk.config.SdkConfig;
import com.zeus.sdk.net.NetworkManager;
import com.zeus.sdk.request.RequestQueue2;

import java.io.IOException;

public class AresSDK {
    private static AresSDK instance = null;
    /**
     * Null until init runs; onResume passes it to the uploaders.
     */
    private Context context;

    private AresSDK() {
    }

    public static synchronized AresSDK getInstance() {
        if (instance == null) {
            instance = new AresSDK();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void init(Activity activity) throws IOException {
        // Stored before anything else, so getContext works even if a later step throws.
        context = activity.getApplicationContext();
        // A step that throws ends init at that point and leaves the later parts unset; the
        // IOException from reading the config propagates to the caller.
        SdkConfig.load(context);
        DbManager.getInstance().init(context);
        NetworkManager.getInstance().init(context);
        RequestQueue2.getInstance().start();
    }

    public void onResume() {
        // 上传离线时缓存的支付日志和结果
        PayLogUploader.getInstance().upload(context);
        PayResultUploader.getInstance().upload(context);
    }

    public void onDestroy() {
        RequestQueue2.getInstance().stop();
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public void onRestart() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
