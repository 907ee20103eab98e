/*
 * Decodes a downloaded image stream into a Bitmap, hands it to the network callback, and stores it
 * in the loader's memory and disk caches under its URL; on failure it asks the callback to retry.
 */
package com.fentenix.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.fentenix.log.LogUtils2;

import java.io.InputStream;

class ImageLoadCallback implements ImageLoader.LoadCallback {
	final NetworkLoader.NetworkCallback callback;
	final ImageView imageView;
	final String url;
	final ImageLoader loader;

	ImageLoadCallback(ImageLoader imageLoader, NetworkLoader.NetworkCallback networkCallback, ImageView imageView,
			String url) {
		loader = imageLoader;
		this.callback = networkCallback;
		this.imageView = imageView;
		this.url = url;
	}

	@Override
	public void onFailure() {
		LogUtils2.log(ImageLoader.tag, "--icon NetWorkFail--");
		// Passes this instance inside the RetryCallback, along with the same view and URL.
		callback.retry(imageView, url, new RetryCallback(this));

	}

	@Override
	public void onSuccess(InputStream in) {
		Bitmap b = BitmapFactory.decodeStream(in);
		callback.onLoaded(b, imageView, url);

		// Both caches are written only after the callback has received the bitmap.
		loader.memoryCache.put(url, b);
		loader.diskCache.put(url, b);
		LogUtils2.log(ImageLoader.tag, "--icon NetWorkSuccess--");
	}
}
