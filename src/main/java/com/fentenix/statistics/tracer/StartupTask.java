/*
 * Refills the shared package cache with every package name the package manager lists, then calls
 * Statistics.upload.
 */
package com.fentenix.statistics.tracer;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fentenix.device.DeviceInfo;
import com.fentenix.statistics.data.SoftListCache;

/**
 * 启动时收集已安装软件列表，然后上报
 */
class StartupTask implements Runnable {

	@Override
	public void run() {
		PackageManager manager = DeviceInfo.getInstance().getContext().getPackageManager();
		SoftListCache cache = SoftListCache.getInstance();
		// Clearing first keeps a second run from adding duplicate names.
		cache.clear();
		for (PackageInfo info : manager.getInstalledPackages(0)) {
			cache.add(info.packageName);
		}
		Statistics.upload();
	}
}
