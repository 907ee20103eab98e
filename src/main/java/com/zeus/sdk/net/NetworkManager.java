/*
 * Owns the app's single Volley request queue. init builds a TLS socket factory whose only trusted
 * certificate is the one from CaCertificateProvider, wraps it in a CustomHurlStack, and creates
 * the queue from them. addRequest tags each request and hands it to that queue. init must run
 * before addRequest, because the queue stays null until then.
 */
package com.zeus.sdk.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zeus.sdk.tools.LogUtils;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class NetworkManager {
    private static final String logTag = NetworkManager.class.getName();
    /**
     * Static and assigned only by init; calling init again replaces the queue without stopping the
     * old one.
     */
    private static RequestQueue requestQueue = null;
    private static NetworkManager instance = null;

    private NetworkManager() {

    }

    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    private SSLSocketFactory createSslSocketFactory() {
        try {
            // Load CAs from an InputStream
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream caInput = CaCertificateProvider.openCaCertificate();
            Certificate ca = cf.generateCertificate(caInput);

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with a null stream creates an empty key store, so the certificate added next
            // is its only entry.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            // Trust managers built from this store accept only server chains that lead to that one
            // certificate, not the system's trusted authorities.
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            LogUtils.e(logTag, "Exception", e);
            // Turns any checked failure into an Error, so a certificate that fails to parse makes
            // init throw instead of building a queue with no trust managers.
            throw new AssertionError(e);
        }
    }

    /**
     * 网络初始化
     */
    public void init(Context ctx) {
        requestQueue = Volley.newRequestQueue(ctx, new CustomHurlStack(ctx, createSslSocketFactory()));
    }

    /**
     * 添加请求
     */
    public <T> void addRequest(Request<T> request) {
        // Every request shares this one tag, so cancelling by tag on the queue would cancel all of
        // them together.
        request.setTag(logTag);
        LogUtils.d(logTag, "mRequestQueue " + requestQueue);
        requestQueue.add(request);
    }
}
