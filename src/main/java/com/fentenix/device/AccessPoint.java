/*
 * Maps an APN name to NONE when null or empty, otherwise to WAP or NET by a case-insensitive "wap"
 * suffix, so "MyWAP" gives WAP.
 */
package com.fentenix.device;

/**
 * 接入点：以wap结尾的APN需要运营商代理
 */
public enum AccessPoint
{
	NONE,
	NET,
	WAP;

	public static AccessPoint fromApnName(String apnName)
	{
		if (apnName == null || apnName.length() == 0)
			return NONE;
		return apnName.toLowerCase().endsWith("wap") ? WAP : NET;
	}
}
