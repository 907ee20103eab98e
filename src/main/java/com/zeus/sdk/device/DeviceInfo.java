/*
 * Static helpers that read device, OS, SIM and network details from Android framework APIs. The
 * three telephony lookups store their results in static fields. The first non-empty value is kept
 * for the rest of the process, and later calls skip the system service. An empty or failed read
 * leaves the field empty, so it is retried on the next call. A missing telephony permission is
 * only logged as a warning, and the call then returns the stored value, which is null if nothing
 * was read yet.
 */
package com.zeus.sdk.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zeus.sdk.tools.LogUtils;

/**
 * 设备信息
 */
public class DeviceInfo
{
  private static final String TAG = DeviceInfo.class.getName();

  /**
   * Caches for the telephony reads below. Empty means either not yet read or nothing was returned,
   * and both cases cause a new lookup.
   */
  private static String deviceId = null;

  private static String imsi = null;

  private static String simSerial = null;

  public static String getOsVersion()
  {
    return android.os.Build.VERSION.RELEASE;
  }

  public static String getAndroidId(Context context)
  {
    return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  public static String getModel()
  {
    return android.os.Build.MODEL;
  }

  public static String getSimSerial(Context context)
  {
    if (TextUtils.isEmpty(simSerial))
    {
      try
      {
        TelephonyManager mTm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        simSerial = mTm.getSimSerialNumber();
      }
      catch (SecurityException e)
      {
        LogUtils.w(TAG, "No permission");
      }
    }
    return simSerial;
  }

  public static String getManufacturer()
  {
    return android.os.Build.MANUFACTURER;
  }

  public static String getImsi(Context context)
  {
    if (TextUtils.isEmpty(imsi))
    {
      try
      {
        TelephonyManager mTm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        imsi = mTm.getSubscriberId();
      }
      catch (SecurityException e)
      {
        LogUtils.w(TAG, "No permission");
      }
    }
    return imsi;
  }
  public static Integer getSdkVersion() {
    return android.os.Build.VERSION.SDK_INT;
  }

  public static String getDeviceId(Context context)
  {
    if (TextUtils.isEmpty(deviceId))
    {
      try
      {
        TelephonyManager mTm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        deviceId = mTm.getDeviceId();
      }
      catch (SecurityException e)
      {
        LogUtils.w(TAG, "No permission");
      }
    }
    return deviceId;
  }

  /**
   * Returns true only when an active network exists and reports itself available. Any exception,
   * such as a missing connectivity service, is logged and gives false.
   */
  public static boolean isNetworkAvailable(Context context)
  {
    boolean result = false;
    try
    {
      ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo networkinfo = manager.getActiveNetworkInfo();
      if ((networkinfo != null) && (networkinfo.isAvailable())) {
        result = true;
      } else {
        result = false;
      }
    }
    catch (Exception e)
    {
      LogUtils.e(TAG, "Exception", e);
    }
    return result;
  }
}
