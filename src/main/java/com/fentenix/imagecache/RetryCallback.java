/*
 * Holds one ImageLoadCallback. Each call to retry starts another display through that callback's
 * loader, so repeated calls start repeated loads.
 */
package com.fentenix.imagecache;

/**
 * 交给调用方的重试入口：对同一个ImageView、URL和回调再显示一次
 */
public class RetryCallback {
	private final ImageLoadCallback loadCallback;

	RetryCallback(ImageLoadCallback loadCallback) {
		this.loadCallback = loadCallback;
	}

	public void retry() {
		loadCallback.loader.display(loadCallback.imageView, loadCallback.url, loadCallback.callback);
	}
}
