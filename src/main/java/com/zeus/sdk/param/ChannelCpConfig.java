/*
 * Holds one channel's account and payment settings as plain strings, each reached through its own
 * getter and setter. Nothing is checked or defaulted, so every field stays null until set and any
 * caller can overwrite it.
 */
package com.zeus.sdk.param;

public class ChannelCpConfig
{
  private String cpId;
  private String cpAppId;
  private String cpAppKey;
  private String cpAppSecret;
  private String cpPayId;
  private String cpPayPubKey;
  /**
   * The pay key pair is kept as strings; nothing here parses or checks them.
   */
  private String cpPayPriKey;
  /**
   * A free-form value; this class gives it no meaning.
   */
  private String extra;

  public String getCpAppID()
  {
    return cpAppId;
  }

  public String getCpAppKey()
  {
    return cpAppKey;
  }

  public String getCpAppSecret()
  {
    return cpAppSecret;
  }

  public String getCpID()
  {
    return cpId;
  }

  public String getCpPayID()
  {
    return cpPayId;
  }

  public String getCpPayPriKey()
  {
    return cpPayPriKey;
  }

  public String getCpPayPubKey()
  {
    return cpPayPubKey;
  }

  public String getExtra()
  {
    return extra;
  }

  /**
   * The setter names use "ID" while the fields use "Id"; each setter writes the matching field.
   */
  public void setCpAppID(String cpAppId)
  {
    this.cpAppId = cpAppId;
  }

  public void setCpAppKey(String cpAppKey)
  {
    this.cpAppKey = cpAppKey;
  }

  public void setCpAppSecret(String cpAppSecret)
  {
    this.cpAppSecret = cpAppSecret;
  }

  public void setCpID(String cpId)
  {
    this.cpId = cpId;
  }

  public void setCpPayID(String cpPayId)
  {
    this.cpPayId = cpPayId;
  }

  public void setCpPayPriKey(String cpPayPriKey)
  {
    this.cpPayPriKey = cpPayPriKey;
  }

  public void setCpPayPubKey(String cpPayPubKey)
  {
    this.cpPayPubKey = cpPayPubKey;
  }

  public void setExtra(String extra)
  {
    this.extra = extra;
  }
}
