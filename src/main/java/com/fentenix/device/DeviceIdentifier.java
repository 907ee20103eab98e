/*
 * Returns the IPv4 address of the first interface that is up, is not loopback and is not displayed
 * as wlan0. It returns an empty string when no such address exists or when enumerating the
 * interfaces fails.
 */
package com.fentenix.device;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 移动网络（wlan0以外的网卡）的IPv4地址
 */
public class DeviceIdentifier
{
	public static String getIdentifier()
	{
		try {
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!intf.isUp() || intf.isLoopback() || intf.getDisplayName().equals("wlan0"))
					continue;
				for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
					// Only IPv4 addresses count, so an interface with only IPv6 addresses is
					// passed over and the search moves on to the next interface.
					if (addr instanceof Inet4Address)
						return addr.getHostAddress();
				}
			}
		} catch (SocketException e) {
		}
		return "";
	}
}
