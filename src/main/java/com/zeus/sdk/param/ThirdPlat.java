/*
 * Names three third-party platforms: WX, QQ and WEIBO.
 */
package com.zeus.sdk.param;

public enum ThirdPlat
{
  WX,
  QQ,
  WEIBO
}
