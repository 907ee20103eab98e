/*
 * Keeps up to 64 bitmaps by URL and drops the least recently used.
 */
package com.fentenix.imagecache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 内存缓存，按URL保存图片
 */
class MemoryCache {
	/**
	 * sizeOf is not overridden, so each entry counts as one whatever its bitmap size.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(64);

	Bitmap get(String url) {
		return cache.get(url);
	}

	void put(String url, Bitmap bitmap) {
		// LruCache rejects null values, so failed decodes are skipped.
		if (bitmap != null) {
			cache.put(url, bitmap);
		}
	}
}
