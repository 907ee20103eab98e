/*
 * Pairs a PayOrder with its pay number, which CacheKeys.buildKey makes from the order's channel
 * and order id, the same key PayResult uses.
 */
package com.zeus.sdk.cache.key;

import com.zeus.sdk.cache.model.PayOrder;

public class PayLog {
    private String payNo;
    private PayOrder payOrder;

    public PayLog() {
    }

    public PayLog(PayOrder payOrder) {
        this.payNo = CacheKeys.buildKey(payOrder.getChannel(), payOrder.getOrderId());
        this.payOrder = payOrder;
    }

    public String getPayNo() {
        return payNo;
    }

    public PayOrder getPayOrder() {
        return payOrder;
    }
}
