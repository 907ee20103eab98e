/*
 * Exposes the configured channel name from SdkConfig.
 */
package com.zeus.sdk.tools;

import com.zeus.sdk.config.SdkConfig;

public class SdkTools {

    public static String getChannelName() {
        return SdkConfig.getChannelName();
    }
}
