/*
 * Builds an ID from "C", the current local time to the second, the channel padded to four digits,
 * the unique number padded to five digits, and four random digits.
 */
package com.zeus.sdk.device;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * ID生成规则：C+年月日时分秒+4位渠道+5位唯一标示+4位随机数
 */
public class IdGenerator
{
  private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");


  public static String generateId(int channelId, int uniqueId)
  {
    StringBuilder orderNo = new StringBuilder();
    orderNo.append('C');
    String date = DATE_FORMAT.format(new Date());
    orderNo.append(date);
    // Example: channel 7 and unique 42 give "0007" and "00042". Wider numbers are not cut, so the
    // ID grows longer.
    orderNo.append(String.format("%04d", channelId));
    orderNo.append(String.format("%05d", uniqueId));
    Random random = new Random();
    for (int i = 0; i < 4; i++) {
      orderNo.append(random.nextInt(10));
    }
    return orderNo.toString();
  }
}
