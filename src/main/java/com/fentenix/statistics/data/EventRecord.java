/*
 * One event written as a JSON line with id, name, params, creation time and the session that is
 * current when it is serialized.
 */
package com.fentenix.statistics.data;

import com.fentenix.device.DeviceInfo;

import java.util.Map;

import org.json.JSONObject;

/**
 * 一条事件记录，写成日志文件中的一行JSON
 */
public class EventRecord {
	private final String eventId;
	private final String eventName;
	private final Map params;
	private final long time;

	public EventRecord(String eventId, String eventName, Map params) {
		this.eventId = eventId;
		this.eventName = eventName;
		this.params = params;
		// The time is fixed at construction, while the session is read later, in toJsonString.
		this.time = System.currentTimeMillis();
	}

	public String toJsonString() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", eventId);
			json.put("name", eventName);
			json.put("params", params == null ? new JSONObject() : new JSONObject(params));
			json.put("time", time);
			json.put("session", DeviceInfo.getInstance().getSessionId());
		} catch (Exception e) {
		}
		// A failed put is ignored, leaving only the keys added before it, and the trailing newline
		// keeps one record per line.
		return json.toString() + "\n";
	}
}
