/*
 * Produces a device identifier that stays the same across calls by keeping it in a file named UUID
 * inside a zeus folder. The folder is on external storage when write permission is granted and the
 * card is mounted, and in the app's private files directory otherwise. A stored value is returned
 * as is. Otherwise an ID is derived from the telephony device ID, then the Android ID, then at
 * random, and saved.
 */
package com.zeus.sdk.device;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.util.UUID;

/**
 * 设备唯一标示
 */
public class DeviceUuid
{
  private static String UUID_PATH = File.separator + "zeus" + File.separator + "UUID";

  private static String getSdcardPath()
  {
    String sdcardPath = null;
    String sdCardState = Environment.getExternalStorageState();
    if (sdCardState.equals(Environment.MEDIA_MOUNTED)) {
      sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    }
    return sdcardPath;
  }

  public static String getDeviceUuid(Context context)
  {
    String uuid = FileUtil.readFile(getStoragePath(context) + UUID_PATH);
    if (TextUtils.isEmpty(uuid))
    {
      String deviceId = DeviceInfo.getDeviceId(context);
      try
      {
        if (!TextUtils.isEmpty(deviceId))
        {
          uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")).toString();
        }
        else
        {
          String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
          // A name-based UUID is repeatable for the same input, so a device or Android ID gives
          // the same value each time the file must be rebuilt. This single Android ID value is
          // instead replaced by a random UUID.
          if ("9774d56d682e549c".equals(androidId)) {
            uuid = UUID.randomUUID().toString();
          } else {
            uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
          }
        }
      }
      catch (Exception e)
      {
        uuid = UUID.randomUUID().toString();
      }
      if (!TextUtils.isEmpty(uuid)) {
        saveUuid(context, uuid);
      }
    }
    return uuid.trim();
  }

  private static void saveUuid(Context context, String uuid)
  {
    FileUtil.writeFile(getStoragePath(context) + UUID_PATH, uuid);
  }

  private static String getStoragePath(Context context)
  {
    String storagePath;
    if (FileUtil.hasStoragePermission(context))
    {
      storagePath = getSdcardPath();
      if (TextUtils.isEmpty(storagePath))
      {
        storagePath = context.getFilesDir().getAbsolutePath();
      }
    }
    else
    {
      storagePath = context.getFilesDir().getAbsolutePath();
    }
    return storagePath;
  }
}
