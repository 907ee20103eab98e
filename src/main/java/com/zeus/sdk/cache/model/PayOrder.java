/*
 * Describes one purchase: channel and order id, product details, amounts, an outcome flag and a
 * time. fromPayParams builds it from the SDK's PayParams, and toJson writes every field into one
 * JSON object.
 */
package com.zeus.sdk.cache.model;

import com.alibaba.fastjson.JSONObject;
import com.zeus.sdk.config.SdkConfig;
import com.zeus.sdk.param.PayParams;

public class PayOrder {

    private String channel;
    private String orderId;
    private String productId;
    private String productName;
    private String productDesc;
    private int price;
    private int buyNum;
    private int coinNum;
    private String extra;
    /**
     * Has no setter or constructor argument, so a PayOrder built by this class always writes
     * result as false.
     */
    private boolean result;
    private long occurTime;

    public PayOrder() {
    }

    public PayOrder(String channel, String orderId) {
        this.channel = channel;
        this.orderId = orderId;
    }

    public static PayOrder fromPayParams(PayParams payParams) {
        // The channel comes from SdkConfig rather than from the params, so the order, and the key
        // PayLog derives from it, follow the configured channel.
        PayOrder order = new PayOrder(SdkConfig.getChannelName(), payParams.getOrderID());
        order.setProductId(payParams.getProductId());
        order.setProductName(payParams.getProductName());
        order.setProductDesc(payParams.getProductDesc());
        // The price is stored scaled by 100, e.g. a price of 6 is kept and sent as 600; the int
        // product wraps for prices above 21,474,836.
        order.setPrice(payParams.getPrice()*100);
        order.setBuyNum(payParams.getBuyNum());
        order.setCoinNum(payParams.getCoinNum());
        order.setExtra(payParams.getExtraMessage());
        // occurTime records when this order object was built, in epoch milliseconds.
        order.setOccurTime(System.currentTimeMillis());
        return order;

    }

    public String getOrderId() {
        return orderId;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setOccurTime(long occurTime) {
        this.occurTime = occurTime;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getChannel() {
        return channel;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        json.put("orderId", orderId);
        json.put("productId", productId);
        json.put("productName", productName);
        json.put("productDesc", productDesc);
        json.put("price", price);
        json.put("buyNum", buyNum);
        json.put("coinNum", coinNum);
        json.put("result", result);
        json.put("occurTime", occurTime);
        json.put("extra", extra);
        json.put("channel",channel);
        return json;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
