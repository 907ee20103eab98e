/*
 * Holds the three fixed header fields of a statistics upload and renders them as JSON under the
 * keys appId, channel and sdkVersion.
 */
package com.fentenix.statistics.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报头：应用、渠道和SDK版本，由Statistics.init的调用方提供
 */
public class EventInfo {
	private final String appId;
	private final String channel;
	private final String sdkVersion;

	public EventInfo(String appId, String channel, String sdkVersion) {
		this.appId = appId;
		this.channel = channel;
		this.sdkVersion = sdkVersion;
	}

	/**
	 * Each call builds a new object, so a caller can add keys without changing later headers.
	 */
	public JSONObject getHeader() throws JSONException {
		return new JSONObject().put("appId", appId).put("channel", channel).put("sdkVersion", sdkVersion);
	}
}
