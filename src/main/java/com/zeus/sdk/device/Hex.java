/*
 * Converts bytes to lowercase hex and back.
 */
package com.zeus.sdk.device;

/**
 * 十六进制编解码
 */
public class Hex
{
  private static final char[] DIGITS = "0123456789abcdef".toCharArray();

  public static String encode(byte[] data)
  {
    StringBuilder builder = new StringBuilder(data.length * 2);
    for (byte b : data)
    {
      // Masking after the shift handles negative bytes: -1 gives 15 for both halves, which encodes
      // as "ff".
      builder.append(DIGITS[(b >> 4) & 0x0f]).append(DIGITS[b & 0x0f]);
    }
    return builder.toString();
  }

  public static byte[] decode(String hex)
  {
    // A trailing odd character is dropped, so "abc" decodes to the single byte 0xab; a non-hex
    // pair makes parseInt throw.
    byte[] data = new byte[hex.length() / 2];
    for (int i = 0; i < data.length; i++)
    {
      data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
    }
    return data;
  }
}
