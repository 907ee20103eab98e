/*
 * Reads the http.proxyHost and http.proxyPort system properties once, when the class loads, so
 * later changes to them are not seen.
 */
package com.fentenix.statistics.net;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * 系统的代理设置，未设置时为NO_PROXY
 */
public class ProxyConfig {
	public static final Proxy DEFAULT = fromSystem();

	private static Proxy fromSystem() {
		String host = System.getProperty("http.proxyHost");
		if (host == null || host.length() == 0) {
			return Proxy.NO_PROXY;
		}
		// Port 80 is used when the property is missing or is not a number.
		int port = Integer.getInteger("http.proxyPort", 80);
		// createUnresolved does not look up the host name, so no DNS query happens at class load.
		return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, port));
	}
}
