/*
 * One payment method decoded from the PayTypes array; missing keys leave ID at 0 and the strings
 * empty. Implementing Serializable lets an OrderBean that holds one be serialized as well.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/** 支付方式：编号、名称、类型键（wx、qq、gc、tc…）和通道入口类 */
public class PayTypesSchema extends ABSIO implements Serializable {

	public int ID;
	public String Name;
	public String Key;
	public String Entry;

	@Override
	public void readFrom(JSONObject jsObj) throws JSONException {
		ID = jsObj.optInt("ID");
		Name = jsObj.optString("Name");
		Key = jsObj.optString("Key");
		Entry = jsObj.optString("Entry");
	}

	@Override
	public JSONObject writeTo(JSONObject jsonObject) throws JSONException {
		return null;
	}
}
