/*
 * Compares a pay type key against fixed codes. Each check calls equals on the literal, so a null
 * key gives false instead of throwing.
 */
package com.fentenix.utils;

/**
 * 支付方式的类型键：wx微信，qq QQ钱包，gc游戏卡，tc话费充值卡
 */
public class PayTypeUtils {

	public static boolean isWeChatPay(String key) {
		return "wx".equals(key);
	}

	public static boolean isQQPay(String key) {
		return "qq".equals(key);
	}

	public static boolean isGameCard(String key) {
		return "gc".equals(key);
	}

	public static boolean isPhoneCard(String key) {
		return "tc".equals(key);
	}
}
