package com.zeus.sdk.net;

import android.text.TextUtils;

import com.zeus.sdk.config.SdkConfig;

public class UrlBuilder {

    public static String buildUrl(String url) {
        if (!url.startsWith("http")) {
            String host = SdkConfig.getHost();
            StringBuilder builder = new StringBuilder();
            builder.append("https").append("://");
            builder.append(TextUtils.isEmpty(host) ? "z.sdkhost.example" : host);
            builder.append("/yunsdk").append(url);
            url = builder.toString();
        }
        return url;
    }
}
