/*
 * Describes one network connection (connected flag, APN, NetworkType, AccessPoint), built from a
 * NetworkInfo by fromNetworkInfo. selectBestUrl picks how to reach a server by trying cached,
 * local-DNS and HTTP-DNS resolutions in turn. Each result is saved to multi-process shared
 * preferences keyed by URL, and those preference helpers depend on DeviceInfo already holding a
 * context.
 */
package com.fentenix.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fentenix.net.http.HttpClient;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public class NetworkState
{	
	/**
	 * Shared result for a null NetworkInfo; setters are public, so changing it affects every
	 * caller that received it.
	 */
	private static final NetworkState EMPTY = new NetworkState(false, null,  AccessPoint.NONE, NetworkType.NONE);
	private boolean connected;
	private String apnName;
	private NetworkInfo networkInfo;
	private NetworkType type;
	private AccessPoint accessPoint;
	private static NetworkState instance;

	private NetworkState (){
        this.connected = false;
        this.apnName = null;
        this.networkInfo = null;
        this.type = NetworkType.NONE;
        this.accessPoint = AccessPoint.NONE;
	}

    private NetworkState(boolean connected, String apnName, AccessPoint accessPoint, NetworkType type){
        this();
        this.setConnected(connected);
        this.setApnName(null);
        this.setAccessPoint(accessPoint);
        this.setType(type);
    }
	public static  synchronized NetworkState getInstance()
	{
		if (instance == null){
            synchronized (NetworkState.class) {
                if (instance == null) {
                    instance = new NetworkState();
                }
            }
        }
		return instance;
	}

	/**
	 * Null input gives EMPTY. Mobile connection types are sorted by subtype: for example
	 * TYPE_MOBILE with NETWORK_TYPE_HSPA becomes MOBILE_3G and NETWORK_TYPE_LTE becomes MOBILE_4G,
	 * while unknown subtypes become OTHERS. Wi-Fi maps to WIFI and anything else to OTHERS.
	 */
	public NetworkState fromNetworkInfo(NetworkInfo info)
  {
		if(info ==null){
			return EMPTY;	
		}		
		NetworkState state = new NetworkState ();
		state.setConnected(info.isConnected());
		
		String apn = info.getExtraInfo();
		state.setApnName(apn);
		
		// getApnName turns a null extra-info string into "" before the lookup.
		AccessPoint point = AccessPoint.fromApnName(state.getApnName());
				
		state.setAccessPoint(point);

		switch (info.getType()) {
		case ConnectivityManager.TYPE_MOBILE:
		case ConnectivityManager.TYPE_MOBILE_MMS:
		case ConnectivityManager.TYPE_MOBILE_SUPL:
		case ConnectivityManager.TYPE_MOBILE_DUN:
		case ConnectivityManager.TYPE_MOBILE_HIPRI:
			 switch (info.getSubtype()) {
             case TelephonyManager.NETWORK_TYPE_GPRS:
			 case TelephonyManager.NETWORK_TYPE_EDGE:
			 case TelephonyManager.NETWORK_TYPE_CDMA:
			 case TelephonyManager.NETWORK_TYPE_1xRTT:
			 case TelephonyManager.NETWORK_TYPE_IDEN:  	
				 state.setType(NetworkType.MOBILE_2G);
				 break;
			 case TelephonyManager.NETWORK_TYPE_UMTS:
			 case TelephonyManager.NETWORK_TYPE_EVDO_0:
			 case TelephonyManager.NETWORK_TYPE_EVDO_A:
			 case TelephonyManager.NETWORK_TYPE_HSDPA:
			 case TelephonyManager.NETWORK_TYPE_HSUPA:
			 case TelephonyManager.NETWORK_TYPE_HSPA:
			 case TelephonyManager.NETWORK_TYPE_EVDO_B:
			 case TelephonyManager.NETWORK_TYPE_EHRPD:
			 case TelephonyManager.NETWORK_TYPE_HSPAP:
				 state.setType(NetworkType.MOBILE_3G);
				 break;
			 case TelephonyManager.NETWORK_TYPE_LTE:
				 state.setType(NetworkType.MOBILE_4G);
				 break;
			 default:
				 state.setType(NetworkType.OTHERS);
				 break;
			 }
        	 break;
		 case ConnectivityManager.TYPE_WIFI:		  
        	 state.setType(NetworkType.WIFI);
			 break;
		 default:
        	 state.setType(NetworkType.OTHERS);
			 break;
		}
		
		state.setNetworkInfo(info);
		
		return state;
	}
	
	/**
	 * Returns true only if a connection opens and content is fetched without any exception; the
	 * connection is disconnected either way.
	 */
	private static boolean isReachable(String url){
		boolean result = false;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection)new URL(url).openConnection();
            conn.getContent();
            result = true;
		} catch (Exception e) {
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return result;
	}

	/**
	 * Writes value under key, here a URL; nothing is saved when DeviceInfo has no context.
	 */
	private static void saveStatistic(String value, String key){
		Context context = DeviceInfo.getInstance().getContext();
		if (context != null){
			SharedPreferences settings = context.getSharedPreferences("statistics_preference", Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(key, value);
			editor.commit();
		}		
	}
	
	private static String loadStatistic(String key){
		String value = "";
		Context context = DeviceInfo.getInstance().getContext();
		if (context != null){
			SharedPreferences settings = context.getSharedPreferences("statistics_preference", Context.MODE_MULTI_PROCESS);
			value = settings.getString(key, "");			
		}
		return value;
	}

	/**
	 * Builds a query URL whose host is redirectUrl, keeping the original protocol and port, with
	 * the template path's query replaced by dn=<original host>. The first comma-separated field of
	 * the reply is then used as the new host of the original URL: a reply "A,B" turns the original
	 * URL into the same URL with host A. Returns "" on a malformed URL or an empty first field.
	 */
	private static String resolveRedirectUrl(String redirectUrl, String url){
		String result = "";
    	try {
			URL redirectHttpUrl = new URL("http://data.service.example:8048/domain?dn=data.service.example");
			URL originUrl = new URL(url);
			String dn = originUrl.getHost();
			String originFile = redirectHttpUrl.getFile();
			String query = "dn=" + dn;
			String oriQuery = redirectHttpUrl.getQuery();
			// getFile() holds the path plus query, so replacing the template's query text swaps
			// only the dn parameter.
			String finalFile = originFile.replace(oriQuery, query);
			URL finalUrl = new URL(originUrl.getProtocol(), redirectUrl, originUrl.getPort(), finalFile);
			String finalUrlString = finalUrl.toString();
			String getResult = HttpClient.getInstance().request(finalUrlString, "GET", null, true, null, 60000, 60000, dn);
			String []getResultArray = getResult.split(",");
			if (getResultArray.length > 0){
				String redirectIp = getResultArray[0];
				if (!TextUtils.isEmpty(redirectIp)){
					URL redirectedUrl = new URL(originUrl.getProtocol(), redirectIp, originUrl.getPort(), originUrl.getFile());
					result = redirectedUrl.toString();
				}
			}			
		} catch (MalformedURLException e) {
		}
    	
    	return result;
	}
	
	public void setAccessPoint(AccessPoint ap)
	{
		accessPoint = ap;
	}

	public void setType(NetworkType networkType)
	{
		type = networkType;
	}

	public void setApnName(String apn)
	{
		apnName = apn;
	}
		
	/**
	 * Resolves the host with the system resolver, then queries that address through
	 * resolveRedirectUrl; returns "" for an unknown host or a malformed URL.
	 */
	private String resolveByLocalDns(String url){
		String localDnsResult = "";
		try {
			URL tmpUrl = new URL(url);		
			String address = InetAddress.getByName(tmpUrl.getHost()).getHostAddress();			
			localDnsResult = resolveRedirectUrl(address, url);			
		} catch (UnknownHostException e) {
			
		} catch (MalformedURLException e) {
			
		}	
		return localDnsResult;
	}
	
	private String resolveByHttpDns(String url){
		String httpDnsResult = "";
		try {
			URL tmpUrl = new URL(url);
			String httpDnsUrl = "http://119.29.29.29/d?dn=" + tmpUrl.getHost() + ".&ip=1.1.1.1";
			// The resolver's raw reply is passed on as the host that resolveRedirectUrl queries.
			String resolveResult = HttpClient.getInstance().request(httpDnsUrl, "GET", null, true, null ,60000, 60000, null);
			httpDnsResult = resolveRedirectUrl(resolveResult, url);					
		} catch (MalformedURLException e) {
			
		}
		return httpDnsResult;
	}
	
	/**
	 * Tries six steps in order: saved default, saved backup, local DNS for default then backup,
	 * HTTP DNS for default then backup. Every step's result, empty or not, is saved under its URL,
	 * so a failed step clears that cache entry. The first success returns {resolved URL, original
	 * URL}.
	 */
	public String[] selectBestUrl(String defaultUrl, String backupUrl)
	{
		String result1 = "";
		String result2 = "";
		String resolveResult = null;

		try {
			// The saved value is an earlier resolved URL, and its host is reused as the server to
			// query.
			String savedDefaultUrl = loadStatistic(defaultUrl);
			if (!TextUtils.isEmpty(savedDefaultUrl)){
				URL tmpUrl = new URL(savedDefaultUrl);
				resolveResult = resolveRedirectUrl(tmpUrl.getHost(), defaultUrl);
				saveStatistic(resolveResult, defaultUrl);
				if (!TextUtils.isEmpty(resolveResult)){
					result1 = defaultUrl;
					result2 = resolveResult;			
					return new String[] {result2, result1};
				}
			}
			String savedBackUpUrl = loadStatistic(backupUrl);
			if (!TextUtils.isEmpty(savedBackUpUrl)){
				URL backupTmpUrl = new URL(savedBackUpUrl);
				resolveResult = resolveRedirectUrl(backupTmpUrl.getHost(), backupUrl);
				saveStatistic(resolveResult, backupUrl);
				if (!TextUtils.isEmpty(resolveResult)){
					result1 = backupUrl;
					result2 = resolveResult;			
					return new String[] {result2, result1};
				}
			}
			resolveResult = resolveByLocalDns(defaultUrl);
			saveStatistic(resolveResult, defaultUrl);
			if (!TextUtils.isEmpty(resolveResult)){
				result1 = defaultUrl;
				result2 = resolveResult;			
				return new String[] {result2, result1};
			}
			resolveResult = resolveByLocalDns(backupUrl);
			saveStatistic(resolveResult, backupUrl);
			if (!TextUtils.isEmpty(resolveResult)){
				result1 = backupUrl;
				result2 = resolveResult;			
				return new String[] {result2, result1};
			}
			resolveResult = resolveByHttpDns(defaultUrl);
			saveStatistic(resolveResult, defaultUrl);
			if (!TextUtils.isEmpty(resolveResult)){
				result1 = defaultUrl;
				result2 = resolveResult;			
				return new String[] {result2, result1};
			}
			resolveResult = resolveByHttpDns(backupUrl);
			saveStatistic(resolveResult, backupUrl);
			if (!TextUtils.isEmpty(resolveResult)){
				result1 = backupUrl;
				result2 = resolveResult;			
				return new String[] {result2, result1};
			}
		} catch (MalformedURLException e) {
		}
		
		// Reached when all resolutions fail; only defaultUrl is probed, and both slots get the
		// same URL.
		if (!isReachable(defaultUrl)){
			result1 = backupUrl;
			result2 = backupUrl;
		}else{
			result1 = defaultUrl;
			result2 = defaultUrl;			
		}
		return new String[]{result1, result2};
	}
	
    public void setConnected(boolean connected)
    {
        this.connected = connected;
    }

    public void setNetworkInfo(NetworkInfo networkInfo)
    {
        this.networkInfo = networkInfo;
    }

	public boolean isConnected()
	{
		return connected;
	}

	public String getApnName()
	{
		return apnName == null ? "":apnName;
	}
	

	public NetworkType getType()
	{
		return type;
	}
	
	public AccessPoint getAccessPoint()
	{
		return accessPoint;
	}
	
	/**
	 * Compares the connected flag, type and APN (null counted as ""); access point and NetworkInfo
	 * do not matter.
	 */
	public final boolean equals(Object obj)
	{
		if (obj == this)
			return true;
		if (obj instanceof  NetworkState)
			return ((NetworkState)obj).isConnected() == isConnected() && ((NetworkState) obj).getType().equals(getType()) && ((NetworkState) obj).getApnName().equals(getApnName());
		else
			return false;
	}

	public final String toString()
	{
		return (new StringBuilder("NetworkState [connected=")).append(connected).append(", apnName=").append(apnName).append(", type=").append(type).append(", accessPoint=").append(accessPoint).append("]").toString();
	}
}
