/*
 * Stores bitmaps as PNG files under the app cache directory, each named by the MD5 of its URL.
 * Every bitmap read back from disk is also put into the shared MemoryCache, so later lookups skip
 * decoding.
 */
package com.fentenix.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fentenix.SdkContext;
import com.fentenix.device.IoUtils;
import com.fentenix.device.util.DigestHelper;
import com.fentenix.log.LogUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 磁盘缓存，文件在SdkContext的缓存目录下，读到的图片同时放入内存缓存
 */
class DiskCache {
	private final MemoryCache memoryCache;

	DiskCache(MemoryCache memoryCache) {
		this.memoryCache = memoryCache;
	}

	/**
	 * Hashing turns any URL, including slashes and query strings, into a flat file name.
	 */
	private File fileOf(String url) {
		return new File(SdkContext.getInstance().getContext().getCacheDir(), "image_" + DigestHelper.digest(url));
	}

	Bitmap get(String url) {
		File file = fileOf(url);
		if (!file.isFile()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		// A file that fails to decode gives null, which MemoryCache.put ignores.
		memoryCache.put(url, bitmap);
		return bitmap;
	}

	void put(String url, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			// Saving the same URL again replaces the earlier file.
			out = new FileOutputStream(fileOf(url));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			LogUtils2.e(ImageLoader.tag, "save " + url + " fail: " + e);
		} finally {
			IoUtils.close(out);
		}
	}
}
