/*
 * Extends Volley's HurlStack so every request made through it carries identifying headers and
 * every HTTPS connection applies a hostname check. The constructor gathers the app key, channel,
 * device id and package name into static fields and builds two agent strings from them once.
 * createConnection is called by HurlStack for each URL, and performRequest adds the headers before
 * HurlStack sends the request. Because the fields are static, building a second stack overwrites
 * the values that every instance sends.
 */
package com.zeus.sdk.net;

import android.content.Context;
import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;
import com.zeus.sdk.config.SdkConfig;
import com.zeus.sdk.device.DeviceUuid;
import com.zeus.sdk.tools.LogUtils;
import com.zeus.sdk.user.LoginManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpResponse;

/**
 * UA信息设置
 *
 */
public class CustomHurlStack extends HurlStack {

    private static final String logTag = CustomHurlStack.class.getName();
    /**
     * Static, so they are shared by all instances and hold whatever the most recently built stack
     * read from the config.
     */
    private static String gameId, packageName, deviceUuid;
    private static String selfAgent = null;
    private static String customUserAgent = null;
    private static String channelName = null;
    private Context context;

    public CustomHurlStack(Context context, SSLSocketFactory socketFactory) {
        // A null URL rewriter makes HurlStack use each request URL unchanged; the socket factory
        // is applied by HurlStack to HTTPS connections.
        super(null, socketFactory);
        this.context = context;
        gameId = SdkConfig.getAppKey();
        channelName = SdkConfig.getChannelName();
        deviceUuid = DeviceUuid.getDeviceUuid(context);
        packageName = context.getPackageName();

        // Must run after the assignments above, because buildCustomUserAgent reads gameId,
        // packageName, deviceUuid and channelName, and would append "null" for any still unset.
        selfAgent = buildSelfAgent();
        customUserAgent = buildCustomUserAgent();
    }

    /*
     * build self agent
     */
    private String buildSelfAgent() {
        // Produces a device string such as "Android9/AresSDK/maker/model" from the Build
        // constants, which do not change while the app runs.
        StringBuilder builder = new StringBuilder();
        // Android<release>/AresSDK/<manufacturer>/<model>
        builder.append("Android");
        builder.append(Build.VERSION.RELEASE);
        builder.append("/AresSDK");
        builder.append("/");
        builder.append(Build.MANUFACTURER);
        builder.append("/");
        builder.append(Build.MODEL);
        return builder.toString();
    }

    /*
     * build custom user agent
     */
    private String buildCustomUserAgent() {
        // Joins seven slash-separated parts; any null value becomes the text "null", and a slash
        // inside a value would shift the apparent field positions for whoever splits the string.
        StringBuilder builder = new StringBuilder();
        // AresSDK/<gameId>/<packageName>/<deviceUuid>/<version>/<channelName>/<channel>
        builder.append("AresSDK");
        builder.append("/");
        builder.append(gameId);
        builder.append("/");
        builder.append(packageName);
        builder.append("/");
        builder.append(deviceUuid);
        builder.append("/");
        builder.append("v2.0.12");
        builder.append("/");
        builder.append(channelName);
        builder.append("/");
        builder.append(SdkConfig.getChannel());
        LogUtils.d(logTag, "customUA:" + builder.toString());
        return builder.toString();
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Copies the process-wide redirect default onto this connection, so redirect handling
        // follows HttpURLConnection.setFollowRedirects rather than a per-request choice.
        connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        if ("https".equals(url.getProtocol())) {
            HttpsURLConnection secureConnection = (HttpsURLConnection) connection;
            // only hosts under the SDK's own domain are accepted
            secureConnection.setHostnameVerifier(new HostnameVerifier(){
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // Accepts the exact host, or a name ending in a dot plus that host; "x.host"
                    // passes, while "evilhost" fails because the leading dot must be present.
                    return hostname.equals("sdkhost.example")
                            || hostname.endsWith(".sdkhost.example");
                }
            });
        }

        return connection;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws AuthFailureError, IOException {
        // When Volley passes a map, that same map is modified in place, so these three headers
        // also appear in it after the call.
        Map<String, String> headers = additionalHeaders == null ? new HashMap<String, String>() : additionalHeaders;
        headers.put("Self-Agent", selfAgent);
        headers.put("Custom-UA", customUserAgent);
        // The token is read on every request, so a login or logout takes effect on the next
        // request without rebuilding the stack.
        headers.put("token", LoginManager.getToken(context));
        return super.performRequest(request, headers);
    }
}
