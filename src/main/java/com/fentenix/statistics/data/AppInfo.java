/*
 * Holds an app's package name, display name and version and turns them into a JSON object for
 * upload; org.json drops any key whose value is null.
 */
package com.fentenix.statistics.data;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo {
	private final String packageName;
	private final String appName;
	private final String version;

	public AppInfo(String packageName, String appName, String version) {
		this.packageName = packageName;
		this.appName = appName;
		this.version = version;
	}

	public JSONObject toJson() throws JSONException {
		return new JSONObject().put("packageName", packageName).put("appName", appName).put("version", version);
	}
}
