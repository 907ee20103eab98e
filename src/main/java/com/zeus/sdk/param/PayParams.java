/*
 * Bean of order, product, price, quantity, role and server fields for a payment. Order id, product
 * fields, price, buyNum and the extra message have setters. coinNum and the role and server fields
 * have only getters. Nothing in this class assigns them, so they read 0 or null.
 */
package com.zeus.sdk.param;

/**
 * 支付参数
 */
public class PayParams {
    private String orderID;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * A plain int with no range check, so zero or negative values are passed through unchanged.
     */
    private int price;
    /**
     * Like price, stored as given with no lower bound.
     */
    private int buyNum;
    private int coinNum;
    private int roleId;
    private String roleName;
    private int roleLevel;
    private String serverId;
    private String serverName;
    /**
     * Has both a getter and a setter, so a caller can attach any free text to the order.
     */
    private String extraMessage;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public int getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getExtraMessage() {
        return extraMessage;
    }

    public void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
    }
}
