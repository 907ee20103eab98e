/*
 * Wraps HttpURLConnection behind one lazily created shared instance. connect opens the connection,
 * through the proxy if one is given, and applies the method, redirect policy, timeouts, no caching
 * and an optional Host header before writing any body. request builds on connect and decodes a 2xx
 * body as UTF-8. Any other status or IOException gives an empty string, and the connection is
 * disconnected in its finally block.
 */
package com.fentenix.net.http;

import com.fentenix.device.IoUtils;
import com.fentenix.log.LogUtils2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

public class HttpClient {
	private static final String TAG = HttpClient.class.getSimpleName();
	private static HttpClient instance = null;

	private HttpClient() {
	}

	public static synchronized HttpClient getInstance() {
		if (instance == null) {
			instance = new HttpClient();
		}
		return instance;
	}

	/**
	 * 发出请求并返回连接；host不为空时作为Host头（url中是IP地址时）
	 */
	public HttpURLConnection connect(String url, String method, byte[] data, boolean followRedirects, Proxy proxy,
			int connectTimeout, int readTimeout, String host) throws IOException {
		URL target = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) (proxy == null ? target.openConnection()
				: target.openConnection(proxy));
		conn.setRequestMethod(method);
		conn.setInstanceFollowRedirects(followRedirects);
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		conn.setUseCaches(false);
		// Null and empty both skip the header; a non-empty value replaces the one taken from the
		// URL, which matters when the URL holds an IP address.
		if (host != null && host.length() > 0) {
			conn.setRequestProperty("Host", host);
		}
		// A null body opens no output stream; an empty array still switches on output and writes
		// zero bytes.
		if (data != null) {
			conn.setDoOutput(true);
			OutputStream out = null;
			try {
				out = conn.getOutputStream();
				out.write(data);
			} catch (IOException e) {
				conn.disconnect();
				throw e;
			} finally {
				IoUtils.close(out);
			}
		}
		return conn;
	}

	/**
	 * @return 响应内容，失败时为空字符串
	 */
	public String request(String url, String method, byte[] data, boolean followRedirects, Proxy proxy,
			int connectTimeout, int readTimeout, String host) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = connect(url, method, data, followRedirects, proxy, connectTimeout, readTimeout, host);
			// Integer division keeps only the status class: 200/100 and 204/100 both give 2 and
			// pass. 302/100 gives 3 and 404/100 gives 4, and both return "", so an unfollowed
			// redirect also reads as empty.
			if (conn.getResponseCode() / 100 != 2) {
				return "";
			}
			in = conn.getInputStream();
			// The whole body is read into memory before it is decoded.
			return new String(IoUtils.readAll(in), "UTF-8");
		} catch (IOException e) {
			LogUtils2.e(TAG, "request " + url + " fail: " + e);
			return "";
		} finally {
			IoUtils.close(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
