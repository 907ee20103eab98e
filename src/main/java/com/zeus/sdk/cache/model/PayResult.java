/*
 * Records the outcome of one payment, with a channel, an order id, a success flag and an optional
 * message, under a pay number.
 */
package com.zeus.sdk.cache.model;

import com.alibaba.fastjson.JSONObject;
import com.zeus.sdk.cache.key.CacheKeys;

public class PayResult {
    private String channel;
    private String orderId;
    private boolean result;
    private String message;
    private String payNo;

    /**
     * Leaves payNo null until setPayNo runs.
     */
    public PayResult() {
    }

    public PayResult(String channel, String orderId, boolean result) {
        // The pay number comes from the same CacheKeys.buildKey call as in PayLog, so a result and
        // its logged order share one key.
        this.payNo = CacheKeys.buildKey(channel, orderId);
        this.channel = channel;
        this.orderId = orderId;
        this.result = result;
    }

    public PayResult(String channel, String orderId, boolean result, String message) {
        this(channel, orderId, result);
        this.message = message;
    }

    public String getPayNo() {
        return payNo;
    }

    public void setPayNo(String payNo) {
        this.payNo = payNo;
    }

    public String getChannel() {
        return channel;
    }

    public String getOrderId() {
        return orderId;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        json.put("payNo", payNo);
        json.put("channel", channel);
        json.put("orderId", orderId);
        json.put("result", result);
        // message stays null when the three-argument constructor is used.
        json.put("message", message);


        return json;
    }
}
