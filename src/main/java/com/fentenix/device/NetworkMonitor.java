/*
 * Answers connectivity questions from the active network on every call, with no caching. The
 * ConnectivityManager's active NetworkInfo is passed to NetworkState, and the other methods read
 * its connected flag, type and access point.
 */
package com.fentenix.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

public class NetworkMonitor
{
	public static NetworkState getNetworkState()
	{
		ConnectivityManager manager = (ConnectivityManager) DeviceInfo.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// If the service is missing, null is passed on instead of throwing.
		return NetworkState.getInstance().fromNetworkInfo(manager == null ? null : manager.getActiveNetworkInfo());
	}

	public static boolean isConnected()
	{
		return getNetworkState().isConnected();
	}

	public static boolean isMobile()
	{
		NetworkType type = getNetworkState().getType();
		// WIFI, OTHERS and NONE all count as not mobile.
		return type == NetworkType.MOBILE_2G || type == NetworkType.MOBILE_3G || type == NetworkType.MOBILE_4G;
	}

	public static String getOperatorName()
	{
		TelephonyManager manager = (TelephonyManager) DeviceInfo.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		// Null when the telephony service is unavailable.
		return manager == null ? null : manager.getNetworkOperatorName();
	}

	public static boolean needsProxy()
	{
		return getNetworkState().getAccessPoint() == AccessPoint.WAP;
	}
}
