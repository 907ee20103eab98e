/*
 * A payment channel starts paying one order from an Activity and reports the outcome through
 * PayCallback.
 */
package com.fentenix.interfaces;

import android.app.Activity;

import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.callback.PayCallback;

/**
 * 支付通道（微信、QQ钱包、卡类…），由HubFactory按入口类名创建
 */
public interface PayChannelInterface {
	void startPay(Activity activity, OrderBean orderBean, PayCallback callback);
}
