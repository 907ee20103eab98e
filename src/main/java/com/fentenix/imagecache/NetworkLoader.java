/*
 * Downloads image bytes on a new thread for each request and returns the outcome on the main
 * thread. load calls fetch, which returns the whole body only for HTTP 200 and null for any other
 * status or exception. A posted Runnable then calls onSuccess with a stream over the bytes, or
 * onFailure. NetworkCallback is the caller's hook for showing the bitmap and for deciding on
 * retries through RetryCallback.
 */
package com.fentenix.imagecache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.fentenix.device.IoUtils;
import com.fentenix.log.LogUtils2;
import com.fentenix.net.http.HttpClient;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 在工作线程下载图片，在主线程回调
 */
public class NetworkLoader {

	/**
	 * 由调用方提供：图片就绪时显示，失败时决定是否重试
	 */
	public interface NetworkCallback {
		void onLoaded(Bitmap bitmap, ImageView imageView, String url);

		void retry(ImageView imageView, String url, RetryCallback retryCallback);
	}

	/**
	 * Bound to the main looper, so posted results run on the UI thread whichever thread posts
	 * them.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	void load(final String url, final ImageLoader.LoadCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final byte[] data = fetch(url);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (data == null) {
							callback.onFailure();
						} else {
							// The body is fully read before this point, so reading the stream
							// touches no network and can run on the main thread.
							callback.onSuccess(new ByteArrayInputStream(data));
						}
					}
				});
			}
		}, "fentenix.image").start();
	}

	private static byte[] fetch(String url) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = HttpClient.getInstance().connect(url, "GET", null, true, null, 15000, 15000, null);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = conn.getInputStream();
			return IoUtils.readAll(in);
		} catch (Exception e) {
			LogUtils2.e(ImageLoader.tag, "load " + url + " fail: " + e);
			return null;
		} finally {
			// Runs on every path, including the early return for a non-200 status, so the stream
			// and the connection are released.
			IoUtils.close(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
