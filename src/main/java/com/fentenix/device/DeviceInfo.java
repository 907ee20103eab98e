/*
 * Holds device and app facts for the whole process and hands out one shared instance through
 * getInstance(). init(Context) must run first, because most getters read the stored application
 * context and either return null or empty values without it, or fail outright. Device id, IP
 * address, screen size, CPU, disk, model, OS and hash values are worked out on the first call and
 * then kept in fields for the life of the instance. Network answers come from NetworkMonitor and
 * DeviceIdentifier. Location and cell data are read only when both fine and coarse location
 * permissions are granted.
 */
package com.fentenix.device;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.fentenix.device.util.DigestHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Global Information
 *
 */
public final class DeviceInfo
{
	/**
	 * Digest of device id, Android id and DeviceIdentifier value, filled once by getDeviceHash.
	 */
	private String deviceHash;
	/**
	 * Built on the first getDiskSpaceInfo call and never refreshed afterwards, so free space is a
	 * first-call snapshot.
	 */
	private JSONObject diskInfo;
	private String logTag;
	private Context context;
	private String deviceId;
	private String ipAddress;
	private String screenSize;
	private String cpuInfo;
	private String manufacturer;
	private String model;
	private String osVersion;
	/**
	 * Set from the app's FLAG_DEBUGGABLE bit each time setContext runs.
	 */
	private boolean debugEnabled;
	/**
	 * A fresh random UUID on every init call; null until init has run.
	 */
	private String sessionId;
	private boolean initialized;
	
	private static DeviceInfo instance;
		
	/**
	 * Binds a LocationUpdater to this instance; the context stays null until init is called.
	 */
	public DeviceInfo()
	{
		logTag = "Global";
		debugEnabled = false;
		sessionId = null;
		initialized = false;	
		new LocationUpdater(this);
	}
	
	/**
	 * Creates the single instance lazily; because the method itself is synchronized, concurrent
	 * first calls still get one object.
	 */
	public static  synchronized DeviceInfo getInstance()
	{
		if (instance == null){
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }
		return instance;
	}
	
	private Location lastLocation;
	
	/**
	 * Asks the best enabled provider for its last known fix only when both location permissions
	 * are granted. Any exception, such as a null context before init, is swallowed, and the
	 * previously stored fix is returned instead, possibly null.
	 */
	public final Location getLastLocation()
	{	
		try {
			PackageManager manager = context.getPackageManager();
			boolean gpsPermission = manager.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, getPackageName()) == PackageManager.PERMISSION_GRANTED;
			boolean networkPermission = manager.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, getPackageName()) == PackageManager.PERMISSION_GRANTED;					
			if(gpsPermission && networkPermission)
			{
			    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);			    
			    lastLocation = locationManager.getLastKnownLocation(locationManager.getBestProvider(new Criteria(), true));
			}			
		} catch (Exception e) {
			
		}		
	    return lastLocation;
	}
	
	public final Object getSystemService(String name) {
		return context != null ? context.getSystemService(name):null;
	}
	
	/**
	 * The context must be set before initialized turns true, since other getters depend on it;
	 * each call replaces the session id.
	 */
	public final void init(Context context)
	{
		setContext(context);
		initialized = true;
		sessionId = UUID.randomUUID().toString();
	}
	
	public final Context getContext() {
		if (context == null){
            Log.e(logTag, "Global's Context is NULL");
        }
		return context;
	}
	
	/**
	 * Keeps the application context rather than the one passed in, so no Activity is held;
	 * mContext must not be null.
	 */
	public final void setContext(Context mContext) {
		context = mContext.getApplicationContext();		
		try {
			ApplicationInfo info =  context.getApplicationInfo();
            debugEnabled = (0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
            if (debugEnabled) {
                Log.w("Global", "HEY MAN!! DEBUG is ON");
            }
		} catch (Exception e) {
			debugEnabled = false;
		}
	}

	
	/**
	 * Stores the current epoch milliseconds in a MODE_MULTI_PROCESS preference so getSoftListTime
	 * in another process can read it; does nothing without a context.
	 */
	public final void saveSoftListTime()
	{
		if (context != null){
			SharedPreferences settings = context.getSharedPreferences("statistics_soft_list_time", Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = settings.edit();
			editor.putLong("statistics_soft_list_time", System.currentTimeMillis());
			editor.commit();
		}
	}
	
	public final long  getSoftListTime()
	{
		// Stays 0 when there is no context or nothing has been saved yet.
		long softListTime = 0;
		if (context != null){
			SharedPreferences settings = context.getSharedPreferences("statistics_soft_list_time", Context.MODE_MULTI_PROCESS);
			softListTime = settings.getLong("statistics_soft_list_time",0);
		}
		return softListTime;
	}
	
	public final Looper getMainLooper()
	{
		return context != null ? context.getMainLooper():null;
	}

	public final String getPackageName()
	{
		return context != null ? context.getPackageName(): null;
	}
	
	public final File getFilesDir()
	{
		return context != null ? context.getFilesDir(): null;
	}
	
	public final String getSessionId()
	{
		return sessionId;
	}
	
	public final boolean isInitialized()
	{
		return initialized;
	}
	
	/**
	 * Cached after the first success. Any exception from the telephony call, including a null
	 * manager before init, is recorded as "N/A" and never retried.
	 */
	public final String getDeviceId()
	{
		if (deviceId == null){
			TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);			
			try {
				deviceId = manager.getDeviceId();
			} catch (Exception e) {
				deviceId = "N/A";
			}
		}		
		return deviceId;
	}
	
	/**
	 * Scans interfaces for one whose display name is wlan0 and returns its first IPv4 address,
	 * caching it. When none is found it returns null, which is not cached, so the next call scans
	 * again.
	 */
	public final String getWlanIpAddress()
	{
		String ip = null;
		if (ipAddress == null) {
			try {
				for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
					if (intf.getDisplayName().equals("wlan0")) {
						for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
							if (addr instanceof Inet4Address) {
								ip = addr.getHostAddress();
								ipAddress = ip;
								return ip;
							}
						}
					}
				}
			} catch (SocketException e) {
				Log.e(logTag, "getHardwareAddress fail", e);	
			}				
		}else{
			ip = ipAddress;
		}
		return ip;
	}

	/**
	 * Gives "" when not connected, the wlan0 IPv4 address (possibly null) on a non-mobile link,
	 * and DeviceIdentifier's value on mobile.
	 */
	public final String getNetworkAddress()
	{
		String address = "";
		if(NetworkMonitor.isConnected())
		{
			if(!NetworkMonitor.isMobile())
			{
				address = getWlanIpAddress();
			}else{
				address = DeviceIdentifier.getIdentifier();
			}			
		}
		return address;
	}
	
	public final String getScreenSize()
	{
		if (screenSize == null) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics outMetrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(outMetrics);
			// Width then height in pixels, for example "1080*1920".
			screenSize = "" + outMetrics.widthPixels + "*" + outMetrics.heightPixels;			
		}		
		
		return screenSize;
	}
	
	public final String getAccessPointName()
	{
		NetworkState network = NetworkMonitor.getNetworkState();
		NetworkType type = network.getType();
		return type.getName();
	}
	
	public final String getOperatorName()
	{
		String operatorName = NetworkMonitor.getOperatorName();
		return operatorName == null ? "":operatorName;
	}
	
	/**
	 * Reads the first two lines of /proc/cpuinfo. The first line is split on whitespace and the
	 * tokens from index 2 onward are joined with trailing spaces, so "Processor : ARMv7 rev 1"
	 * yields "ARMv7 rev 1 ". Only that first part is kept. On IOException the cached value is
	 * whatever was gathered, possibly "".
	 */
	public final String getCpuInfo()
	{
		if (cpuInfo == null) {
			String[] cpuInfoMap = {"",""};
			try {				
				BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"), 8192);
				String[] splitTrunk = reader.readLine().split("\\s+");
				for (int i = 2; i < splitTrunk.length; i++) {
					cpuInfoMap[0] += (splitTrunk[i] + " ");
				}
				splitTrunk = reader.readLine().split("\\s+");
				cpuInfoMap[1] += splitTrunk[2];
				reader.close();
			} catch (IOException e) {
				Log.e(logTag, "getCpuInfo fail", e);
			}
			cpuInfo = cpuInfoMap[0];
		}
		return cpuInfo;
	}
	
	/**
	 * Returns JSON with the keys "external" and "innernal" holding available bytes. If a lookup
	 * throws after the object is created, that call returns null, and later calls return the
	 * partly filled object.
	 */
	public final JSONObject getDiskSpaceInfo()
	{
		JSONObject res = null;
		try {
			if (diskInfo == null) {
				diskInfo = new JSONObject();
    			long sd = StorageInfo.getExternal().getAvailableSize();
    			long romAv = StorageInfo.getInternal().getAvailableSize();
    			diskInfo.put("external", sd);
    			diskInfo.put("innernal", romAv);				
			}
			res = diskInfo;
		} catch (Exception e) {
			Log.e(logTag, "get disk space fail", e);
		}
		return res;
	}
	
	public final String getModel()
	{
		if (model == null) {
			model = android.os.Build.MODEL;
			return model;
		}
		return model;
	}
	
	public final String getManufacturer()
	{
		if (manufacturer == null) {
			manufacturer = android.os.Build.MANUFACTURER;
			return manufacturer;
		}
		return manufacturer;
	}

    public final String getOsVersion()
	{
		if (osVersion == null) {
			// For example "Android 4.4.2".
			osVersion = "Android " + android.os.Build.VERSION.RELEASE;
			return osVersion;
		}
		return osVersion;
	}
    
    public final String getBuildDisplay()
	{
		return Build.DISPLAY;
	}

	public final String getTimeZoneName()
	{
		// Short standard-time name, since daylight is false, for example "GMT+08:00".
		return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
	}
	
	public final String getDeviceHash()
	{
		if (deviceHash == null) {
			// Any part may be "" or "N/A"; the concatenation is digested once and the result
			// reused.
			String originString = getDeviceId() + getAndroidId() + DeviceIdentifier.getIdentifier();
			deviceHash = DigestHelper.digest(originString);			
		}		
		return deviceHash;
	}	
	
	public final String getAndroidId()
	{
		String deviceId = "";
		if (context != null){
			// Yields "" when there is no context or the setting is unset.
			deviceId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (deviceId == null) {
				deviceId = "";
			}
		}
		return deviceId;
	}
	
	/**
	 * Needs a context. Size classes below LARGE (small, normal or undefined) give "phone"; LARGE
	 * and XLARGE keep "pad".
	 */
	public final String getDeviceType()
	{
		String deviceType = "pad";
		Configuration configuration = context.getResources().getConfiguration();

		boolean isSmaller540 = (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE;
		if (isSmaller540){
			deviceType = "phone";
		}
		return deviceType;
	}	
	
	public final GsmCellLocation getCellLocation()
	{
		GsmCellLocation gsmCellLocation = null;		
		try {
			PackageManager manager = context.getPackageManager();
			boolean gpsPermission = manager.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, getPackageName()) == PackageManager.PERMISSION_GRANTED;
			boolean networkPermission = manager.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, getPackageName()) == PackageManager.PERMISSION_GRANTED;					
			if(gpsPermission && networkPermission)
			{
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				// A non-GSM cell location makes this cast throw, and the catch below turns that
				// into a null result.
				gsmCellLocation =(GsmCellLocation) tm.getCellLocation();
			}			
		} catch (Exception e) {}		
		return gsmCellLocation;
	}			
}
