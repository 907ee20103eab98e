/*
 * Wraps a directory path. getAvailableSize builds a new StatFs on each call, so the byte count is
 * always current rather than cached.
 */
package com.fentenix.device;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageInfo
{
	private final File path;

	public StorageInfo(File path)
	{
		this.path = path;
	}

	public long getAvailableSize()
	{
		return new StatFs(path.getPath()).getAvailableBytes();
	}

	public static StorageInfo getExternal()
	{
		return new StorageInfo(Environment.getExternalStorageDirectory());
	}

	public static StorageInfo getInternal()
	{
		return new StorageInfo(Environment.getDataDirectory());
	}
}
