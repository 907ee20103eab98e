/*
 * Holds one order. The goods name, price, chosen PayTypesSchema and TT are fixed at construction;
 * payParam, hidden and charge are set later. HttpReqTask.order sends the TT, pay type ID and key,
 * goods name, price and charge flag.
 */
package com.fentenix.interfaces.bean;

import com.fentenix.interfaces.network.protocol.schemas.PayTypesSchema;

import java.io.Serializable;

/**
 * 订单：商品、金额（分）、支付方式和交易令牌TT
 */
public class OrderBean implements Serializable {
	private final String goodsName;
	private final int price;
	private final PayTypesSchema payChannel;
	private final String tt;
	private String payParam;
	private boolean hidden;
	private boolean charge;

	public OrderBean(String goodsName, int price, PayTypesSchema payChannel, String tt) {
		this.goodsName = goodsName;
		this.price = price;
		this.payChannel = payChannel;
		this.tt = tt;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public int getPrice() {
		return price;
	}

	public PayTypesSchema getPayChannel() {
		return payChannel;
	}

	/**
	 * The pay-channel getters read payChannel directly, so an order built with a null channel
	 * throws on them.
	 */
	public String getPayChannelName() {
		return payChannel.Name;
	}

	public String getPayChannelEntry() {
		return payChannel.Entry;
	}

	public int getPayType() {
		return payChannel.ID;
	}

	public String getPayTypeKey() {
		return payChannel.Key;
	}

	public String getTT() {
		return tt;
	}

	public String getPayParam() {
		return payParam;
	}

	public void setPayParam(String payParam) {
		this.payParam = payParam;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isCharge() {
		return charge;
	}

	public void setCharge(boolean charge) {
		this.charge = charge;
	}
}
