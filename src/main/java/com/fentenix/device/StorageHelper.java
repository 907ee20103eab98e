/*
 * Gives StorageInfo for the data directory, and for external storage only while it is mounted;
 * otherwise it returns null.
 */
package com.fentenix.device;

import android.os.Environment;

public class StorageHelper
{
	public static StorageInfo getExternalInfo()
	{
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return null;
		return StorageInfo.getExternal();
	}

	public static StorageInfo getInternalInfo()
	{
		return StorageInfo.getInternal();
	}
}
