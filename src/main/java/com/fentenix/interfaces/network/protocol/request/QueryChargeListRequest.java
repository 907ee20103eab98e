/*
 * Charge-list request with no fields. writeTo returns the object unchanged, so only the CmdID that
 * HttpReqTask adds is sent.
 */
package com.fentenix.interfaces.network.protocol.request;
import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryChargeListRequest extends ABSIO {
	public QueryChargeListRequest() {
	}

	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
	}

	@Override
	public JSONObject writeTo(JSONObject jsonObject) throws JSONException {
		return jsonObject;
	}
}
