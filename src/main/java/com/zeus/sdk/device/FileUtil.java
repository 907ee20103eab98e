/*
 * File and permission helpers for small text files. writeFile first creates missing parent folders
 * through makeParentDirs, which gets the folder from getParentPath. readFile reads a whole file
 * back into one string. Failures are logged and reported as false or an empty result rather than
 * thrown.
 */
package com.zeus.sdk.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.zeus.sdk.tools.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 文件工具类
 */
public class FileUtil
{
  private static final String TAG = FileUtil.class.getName();

  public static String readFile(String path)
  {
   // Null means the path is not an existing regular file. A file that fails mid-read yields the
   // text read so far, possibly "".
   String content = null;
   BufferedReader br = null;
   File file = new File(path);
   if (file.isFile())
   {
     content = "";
     try
     {
       br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
       String line;
       while ((line = br.readLine()) != null) {
         // Line breaks are dropped, so a file holding "ab" and "cd" on two lines is returned as
         // "abcd".
         content += line;
       }
       br.close();
     }
     catch (IOException e)
     {
       LogUtils.e(TAG, "IOException", e);
     }
     finally
     {
       if (br != null) {
         try
         {
           br.close();
         }
         catch (IOException e)
         {
           LogUtils.e(TAG, "IOException", e);
         }
       }
     }
   }
   return content;
  }

  public static boolean hasStoragePermission(Context context)
  {
    // Below Android M the result stays true. From M on it reflects the current
    // WRITE_EXTERNAL_STORAGE grant.
    boolean result = true;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
    {
      if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
        LogUtils.v(TAG, "Permission is granted");
      } else {
        result = false;
      }
    }
    return result;
  }

  public static boolean writeFile(String path, String content)
  {
    return writeFile(path, content, false);
  }

  public static boolean writeFile(String path, String content, boolean append)
  {
    boolean result = true;
    if (TextUtils.isEmpty(path)) {
      result = false;
    } else {
      FileWriter writer = null;
      try
      {
        // The folders are created first so the writer has a place to open the file. If that fails,
        // false is returned and the file is not touched.
        if (makeParentDirs(path))
        {
          writer = new FileWriter(path, append);
          writer.write(content);
          writer.close();
        }
        else
        {
          LogUtils.w(TAG, "Make dir failed");
          result = false;
        }
      }
      catch (IOException e)
      {
        LogUtils.e(TAG, "IOException", e);
        result = false;
      }
      finally
      {
        if (writer != null) {
          try
          {
            writer.close();
          }
          catch (IOException e)
          {
            LogUtils.e(TAG, "IOException", e);
          }
        }
      }
    }
    return result;
  }

  public static String getParentPath(String filePath)
  {
    String parentDir = filePath;
    if (filePath != null) {
      if (filePath.length() != 0)
      {
        // Example: "/sdcard/zeus/UUID" yields "/sdcard/zeus", and "UUID" yields "". Null and ""
        // are returned unchanged.
        int lastSep = filePath.lastIndexOf(File.separator);
        if (lastSep == -1) {
          parentDir = "";
        } else {
          parentDir = filePath.substring(0, lastSep);
        }
      }
    }
    return parentDir;
  }

  public static boolean makeParentDirs(String path)
  {
    boolean result = false;
    if (TextUtils.isEmpty(path))
    {
      result = false;
    }
    else
    {
      String folder = getParentPath(path);
      File folderFile = new File(folder);
      LogUtils.d(TAG, "folderName:" + folder);
      // An existing directory counts as success. Otherwise the result is that of mkdirs, which is
      // false if the folders could not be created.
      if ((folderFile.exists()) && (folderFile.isDirectory())) {
        result = true;
      } else {
        result = folderFile.mkdirs();
      }
    }
    return result;
  }
}
