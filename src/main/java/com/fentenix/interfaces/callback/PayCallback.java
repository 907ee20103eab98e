/*
 * Outcome of a payment: success, failure with a message, or cancellation with a code.
 */
package com.fentenix.interfaces.callback;

public interface PayCallback {
	void onPaySuccess();

	void onPayFail(String msg);

	void onPayCancel(int code);
}
