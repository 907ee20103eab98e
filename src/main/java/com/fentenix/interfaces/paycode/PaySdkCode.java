/*
 * Maps a PayResult string to an int code.
 */
package com.fentenix.interfaces.paycode;

/**
 * 支付结果转为结果码：0成功，1失败，2取消，-1未知
 */
public class PaySdkCode {

	/**
	 * Exact, case-sensitive match; null or any other string gives -1.
	 */
	public static int getCode(String payResult) {
		if ("PAY_SUCCESS".equals(payResult))
			return 0;
		if ("PAY_FAIL".equals(payResult))
			return 1;
		if ("PAY_CANCEL".equals(payResult))
			return 2;
		return -1;
	}
}
