package com.fentenix.imagecache;

import android.widget.ImageView;

import java.io.InputStream;

/**
 * the manager of network image,memory cache, disk cache
 * 
 */
public class ImageLoader {
	static final String tag = ImageLoader.class.getSimpleName();
	MemoryCache memoryCache = new MemoryCache();

	DiskCache diskCache = new DiskCache(memoryCache);

	private NetworkLoader networkLoader = new NetworkLoader();

	/**
	 * Callback indicates that the request image is ready to be processed by the
	 * UI.
	 */
	public interface LoadCallback {
		/** call finished and successed */
		void onSuccess(InputStream in);

		/** call finished,but error happened */
		void onFailure();

	}

	private static ImageLoader instance;

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	private ImageLoader() {
	}

	public void display(final ImageView imageView, final String url, NetworkLoader.NetworkCallback networkCallback) {
		if (memoryCache.get(url) != null) {
			imageView.setImageBitmap(memoryCache.get(url));
		} else if (diskCache.get(url) != null) {
			imageView.setImageBitmap(diskCache.get(url));
		} else {
			networkLoader.load(url, new ImageLoadCallback(this, networkCallback, imageView, url));
		}
	}
}
