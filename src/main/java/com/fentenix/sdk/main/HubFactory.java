/*
 * Creates pay channel objects by reflection from a class name and caches each one under its
 * channel name, so later lookups return the same object; the one shared factory guards the cache
 * with synchronized methods.
 */
package com.fentenix.sdk.main;

import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 按入口类名创建支付通道，每个名称只创建一次
 */
public class HubFactory {
	private static HubFactory instance = null;
	private final Map<String, PayChannelInterface> channels = new HashMap<String, PayChannelInterface>();

	public static synchronized HubFactory getInstance() {
		if (instance == null) {
			instance = new HubFactory();
		}
		return instance;
	}

	/**
	 * A failed load is logged and returns null without caching anything, so the next call tries
	 * again. The cache key is the name only, so a different entry passed for a known name is
	 * ignored.
	 */
	public synchronized PayChannelInterface creatPayChannel(String name, String entry) {
		PayChannelInterface channel = channels.get(name);
		if (channel == null) {
			try {
				channel = (PayChannelInterface) Class.forName(entry).newInstance();
				channels.put(name, channel);
			} catch (Exception e) {
				Logger.error("HubFactory", "load pay channel " + name + " (" + entry + ") fail: " + e);
			}
		}
		return channel;
	}
}
