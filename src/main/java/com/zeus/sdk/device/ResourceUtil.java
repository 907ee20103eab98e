/*
 * Turns a dotted string into an Android resource id in the app's own package.
 */
package com.zeus.sdk.device;

import android.content.Context;

/**
 *<p>资源获取工具类</p>
 */
public class ResourceUtil {

  private static final String TAG = ResourceUtil.class.getName();

  /**
   * 根据“前缀.类型.名称”格式的字符串取得资源id，格式不符时返回0
   */
  public static int getResourceId(Context context, String resourceName) {
    if (resourceName != null) {
      // A limit of 3 keeps later dots in the name: "x.drawable.a.b" gives type "drawable" and name
      // "a.b", and the first part is ignored.
      String[] strArray = resourceName.split("\\.", 3);
      if (strArray.length == 3) {
        return context.getResources().getIdentifier(strArray[2], strArray[1], context.getPackageName());
      }
    }
    return 0;
  }
}
