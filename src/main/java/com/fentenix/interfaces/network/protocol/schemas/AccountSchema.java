/*
 * Reads Balance as a long, which is 0 when the key is missing or not numeric.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/** 账户余额 */
public class AccountSchema extends ABSIO {

	public long Balance;

	@Override
	public void readFrom(JSONObject jsObj) throws JSONException {
		Balance = jsObj.optLong("Balance");
	}

	@Override
	public JSONObject writeTo(JSONObject jsonObject) throws JSONException {
		return null;
	}
}
