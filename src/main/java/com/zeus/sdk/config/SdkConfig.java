/*
 * Holds SDK settings read from the ares_config.properties asset. Its typed getters trim each value
 * and fall back to a default when a key is absent.
 */
package com.zeus.sdk.config;

import android.content.Context;

import com.zeus.sdk.tools.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * SDK配置，来自 assets/ares_config.properties
 */
public class SdkConfig {
    private static final String TAG = SdkConfig.class.getName();
    private static final String CONFIG_FILE = "ares_config.properties";
    private static Properties properties = new Properties();

    public static void load(Context context) throws IOException {
        Properties loaded = new Properties();
        InputStream in = context.getAssets().open(CONFIG_FILE);
        try {
            loaded.load(in);
        } finally {
            in.close();
        }
        // The shared set is replaced only after a full load, so a failed read keeps the previous
        // values.
        properties = loaded;
        LogUtils.d(TAG, "config:" + loaded);
    }

    public static int getAppId() {
        // A missing key gives 0, but a non-numeric value makes parseInt throw
        // NumberFormatException; getChannel behaves the same way.
        return Integer.parseInt(properties.getProperty("appId", "0").trim());
    }

    public static String getAppKey() {
        return properties.getProperty("appKey", "").trim();
    }

    public static int getChannel() {
        return Integer.parseInt(properties.getProperty("channel", "0").trim());
    }

    public static String getChannelName() {
        return properties.getProperty("channelName", "").trim();
    }

    public static String getHost() {
        return properties.getProperty("host", "").trim();
    }
}
