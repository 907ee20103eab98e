/*
 * Pairs an order id with a data string and exposes only the data through a getter.
 */
package com.zeus.sdk.order;

public class OrderResult {
    private String orderId;
    private String data;

    public OrderResult(String orderId,String data) {
        this.orderId = orderId;
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
