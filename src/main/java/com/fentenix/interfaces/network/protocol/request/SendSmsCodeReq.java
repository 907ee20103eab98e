/*
 * Request carrying only LoginName. HttpReqTask sends it for both the sign-up SMS command and the
 * password-recovery SMS command.
 */
package com.fentenix.interfaces.network.protocol.request;
import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

public class SendSmsCodeReq extends ABSIO {
	private final String loginName;

	public SendSmsCodeReq(String loginName) {
		this.loginName = loginName;
	}

	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
	}

	@Override
	public JSONObject writeTo(JSONObject jsonObject) throws JSONException {
		jsonObject.put("LoginName", loginName);
		return jsonObject;
	}
}
