/*
 * Keeps one shared holder for the application Context and reads device facts from it: the
 * telephony device id, the wlan0 IPv4 address, the Wi-Fi MAC, the model, the OS release and the
 * Android ID. init must run first, because getSystemService and registerReceiver return null while
 * no context is set. The device id, model and OS release are cached in fields after their first
 * non-null read, and the IP only once one is found. The MAC address and Android ID are read again
 * on every call.
 */
package com.fentenix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.fentenix.log.LogUtils2;
import com.fentenix.device.DeviceIdentifier;
import com.fentenix.device.NetworkMonitor;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class SdkContext {
	public static final String TAG = SdkContext.class.getSimpleName();

	public int state = 0;
	public String message = "";
	public String detail = "";

	private static volatile SdkContext instance = null;

	/**
	 * Double-checked locking; the volatile field makes a fully constructed instance visible to
	 * threads that skip the synchronized block.
	 */
	public static SdkContext getInstance() {
		if (instance == null) {
			synchronized (SdkContext.class) {
				if (instance == null) {
					instance = new SdkContext();
				}
			}
		}
		return instance;
	}

	public static String getUtilValue() {
		return NetworkMonitor.getNetworkState().getType().getName();
	}

	private Context context;

	public final Intent registerReceiver(BroadcastReceiver receiver,
			IntentFilter intentFilter) {
		return this.context == null ? null : this.context.registerReceiver(
				receiver, intentFilter);
	}

	public final Object getSystemService(String name) {
		return this.context == null ? null : this.context.getSystemService(name);
	}

	public void init(Context context) {
		// Keeps the application context rather than the caller's, so the singleton does not hold a
		// single Activity; a null argument throws here.
		this.context = context.getApplicationContext();
	}

	public Context getContext() {
		return this.context;
	}

	private String deviceId;

	public String getDeviceId() {
		// If the telephony call returns null the field stays null, so the next call queries again.
		if (this.deviceId != null)
			return this.deviceId;
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		try {
			this.deviceId = tm.getDeviceId();
		} catch (Exception e) {
			// Before init, tm is null and tm.getDeviceId() throws a NullPointerException that
			// lands here, so "N/A" is cached and returned from then on.
			this.deviceId = "N/A";
			LogUtils2.error(TAG, "get device id fail" + e.toString());
		}
		return this.deviceId;
	}

	private String ipAddress;

	/** 获取wlan0网卡的IPv4地址 */
	public String getWlanIp() {
		if (this.ipAddress != null)
			return this.ipAddress;
		try {
			for (NetworkInterface netInterface : Collections
					.list(NetworkInterface.getNetworkInterfaces())) {
				// Matches the display name exactly and returns the first IPv4 address on that
				// interface, skipping any IPv6 entries.
				if (netInterface.getDisplayName().equals("wlan0")) {
					for (InetAddress inetAddress : Collections
							.list(netInterface.getInetAddresses())) {
						if (inetAddress instanceof Inet4Address) {
							this.ipAddress = inetAddress.getHostAddress();
							return this.ipAddress;
						}
					}
				}
			}
		} catch (SocketException ex) {
			Log.e(TAG, "getHardwareAddress fail", ex);
		}
		// The null result is not cached, so a later call scans the interfaces again.
		return null;
	}

	public String getAddress() {
		// Returns "" when offline; on mobile it uses DeviceIdentifier, otherwise the wlan0
		// address, which can be null.
		if (NetworkMonitor.isConnected()) {
			if (NetworkMonitor.isMobile()) {
				return DeviceIdentifier.getIdentifier();
			} else {
				return getWlanIp();
			}
		}
		return "";
	}
	
	public String getMacAddress() {
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// Returns "" when the Wi-Fi service or its connection info is unavailable.
		WifiInfo address = wifi == null ? null : wifi.getConnectionInfo();
		if(address != null){
			return address.getMacAddress();
		}else{
			return "";
		}
	}

	private String model;

	/** 获取手机型号 */
	public String getModel() {
		if (model != null)
			return model;
		model = android.os.Build.MODEL;
		return model;
	}

	private String osVersion;

	/** 获取android当前系统版本号 */
	public String getOsVersion() {
		if (osVersion != null)
			return this.osVersion;
		this.osVersion = Build.VERSION.RELEASE;
		return this.osVersion;
	}

	/** ***获取机器的androidId******** */
	public String getAndroidId() {
		String value = "";
		// Returns "" both before init and when the setting is absent, so callers never get null.
		if (this.context != null) {
			value = Settings.System.getString(this.context.getContentResolver(),
					Settings.System.ANDROID_ID);

			if (value == null) {
				value = "";
			}
		}
		return value;
	}

	private String cachedId = null;

}
