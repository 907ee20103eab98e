/*
 * Copies the fields of the shared DeviceInfo into a fresh JSON object on each toJson call, so the
 * values reflect DeviceInfo at that moment. A static debug flag, shared by every caller, also
 * makes it log the built object.
 */
package com.fentenix.statistics.data;

import android.util.Log;

import com.fentenix.device.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收集上报用的设备信息
 */
public class DeviceInfoCollector {
	private static DeviceInfoCollector instance = null;
	/**
	 * Static, so enabling it affects every caller; it is off by default.
	 */
	private static boolean debugEnabled = false;

	public static synchronized DeviceInfoCollector getInstance() {
		if (instance == null) {
			instance = new DeviceInfoCollector();
		}
		return instance;
	}

	public static void setDebugEnabled(boolean enabled) {
		debugEnabled = enabled;
	}

	public JSONObject toJson() throws JSONException {
		DeviceInfo info = DeviceInfo.getInstance();
		JSONObject json = new JSONObject();
		// In org.json, put with a null value removes the key, so any field DeviceInfo cannot
		// supply is left out rather than written as null.
		json.put("deviceId", info.getDeviceId());
		json.put("androidId", info.getAndroidId());
		json.put("deviceHash", info.getDeviceHash());
		json.put("model", info.getModel());
		json.put("manufacturer", info.getManufacturer());
		json.put("osVersion", info.getOsVersion());
		json.put("buildDisplay", info.getBuildDisplay());
		json.put("deviceType", info.getDeviceType());
		json.put("screenSize", info.getScreenSize());
		json.put("cpuInfo", info.getCpuInfo());
		json.put("diskSpace", info.getDiskSpaceInfo());
		json.put("network", info.getAccessPointName());
		json.put("operator", info.getOperatorName());
		json.put("address", info.getNetworkAddress());
		json.put("timeZone", info.getTimeZoneName());
		json.put("session", info.getSessionId());
		if (debugEnabled) {
			Log.d("DeviceInfoCollector", json.toString());
		}
		return json;
	}
}
