/*
 * Builds upload request values and sends them through the shared com.fentenix.net.http.HttpClient,
 * reducing the outcome to a success flag. createRequest only packs its arguments into a Request
 * with final fields. execute opens the connection, reads the status and disconnects on every path.
 */
package com.fentenix.statistics.net;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.Proxy;

/**
 * 统计上报的请求，由com.fentenix.net.http.HttpClient发送
 */
public class HttpClient {
	private static HttpClient instance = null;

	public static synchronized HttpClient getInstance() {
		if (instance == null) {
			instance = new HttpClient();
		}
		return instance;
	}

	/**
	 * Bundle of connection settings with final fields, readable only inside this package.
	 */
	public static final class Request {
		final String url;
		final String method;
		final byte[] data;
		final boolean followRedirects;
		final Proxy proxy;
		final int connectTimeout;
		final int readTimeout;
		final String host;

		Request(String url, String method, byte[] data, boolean followRedirects, Proxy proxy, int connectTimeout,
				int readTimeout, String host) {
			this.url = url;
			this.method = method;
			this.data = data;
			this.followRedirects = followRedirects;
			this.proxy = proxy;
			this.connectTimeout = connectTimeout;
			this.readTimeout = readTimeout;
			this.host = host;
		}
	}

	public Request createRequest(String url, String method, byte[] data, boolean followRedirects, Proxy proxy,
			int connectTimeout, int readTimeout, String host) {
		return new Request(url, method, data, followRedirects, proxy, connectTimeout, readTimeout, host);
	}

	/**
	 * @return 服务器返回2xx时为true
	 */
	public boolean execute(Request request) {
		HttpURLConnection conn = null;
		try {
			conn = com.fentenix.net.http.HttpClient.getInstance().connect(request.url, request.method, request.data,
					request.followRedirects, request.proxy, request.connectTimeout, request.readTimeout, request.host);
			// Integer division keeps the hundreds digit: 204 gives 2 and succeeds, 302 gives 3 and
			// fails, and a status of -1 gives 0.
			return conn.getResponseCode() / 100 == 2;
		} catch (Exception e) {
			// Any failure, including a connect error, is logged and reported as false rather than
			// thrown.
			Log.e("HttpClient", "upload to " + request.url + " fail: " + e);
			return false;
		} finally {
			// Runs whether the request succeeded or failed, as long as a connection was opened.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
