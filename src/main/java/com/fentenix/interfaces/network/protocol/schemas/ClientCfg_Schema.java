/*
 * Reads the TT string, which is empty when missing; CashierPricing copies it from the client
 * config in the charge-list answer.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/** 客户端配置：交易令牌TT */
public class ClientCfg_Schema extends ABSIO {

	public String TT;

	@Override
	public void readFrom(JSONObject jsObj) throws JSONException {
		TT = jsObj.optString("TT");
	}

	@Override
	public JSONObject writeTo(JSONObject jsonObject) throws JSONException {
		return null;
	}
}
