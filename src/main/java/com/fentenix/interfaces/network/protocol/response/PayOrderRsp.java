/*
 * Order answer read from the nested Data object. When Data is absent, every string field stays
 * null and isHidden stays false.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.Response;

import org.json.JSONObject;

/** 下单应答：TT、OT、调起方式Invoke（SDK、WEB、NO）和支付参数 */
public class PayOrderRsp extends Response {
	public String TT;
	public String OT;
	public String Invoke;
	public String PayParam;
	public boolean isHidden;

	@Override
	public void bodyReadFrom(JSONObject jsObj) {
		JSONObject obj = jsObj.optJSONObject("Data");
		if (obj == null)
			return;
		TT = obj.optString("TT");
		OT = obj.optString("OT");
		Invoke = obj.optString("Invoke");
		PayParam = obj.optString("PayParam");
		// IsHidden defaults to false when the key is missing.
		isHidden = obj.optBoolean("IsHidden", false);
	}
}
