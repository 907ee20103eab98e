/*
 * Process-wide settings holder, created on first use. It keeps the session key, which stays null
 * until KeyUtil.getKey fills it. It also keeps the pay server URL, which starts at a default that
 * callers can replace.
 */
package com.fentenix.utils;

/**
 * 库的设置：会话密钥、支付服务器地址（由调用方设置）
 */
public class SdkConfig {
	private static SdkConfig instance = null;
	private byte[] sessionKey;
	/**
	 * Used until setPayServerUrl replaces it; the tests point it at a local server.
	 */
	private String payServerUrl = "https://pay.paysdk.example/payapi";

	public static synchronized SdkConfig getInstance() {
		if (instance == null) {
			instance = new SdkConfig();
		}
		return instance;
	}

	public byte[] getSessionKey() {
		return sessionKey;
	}

	/**
	 * Stores the array reference given, not a copy.
	 */
	public void setSessionKey(byte[] sessionKey) {
		this.sessionKey = sessionKey;
	}

	public String getPayServerUrl() {
		return payServerUrl;
	}

	public void setPayServerUrl(String payServerUrl) {
		this.payServerUrl = payServerUrl;
	}
}
