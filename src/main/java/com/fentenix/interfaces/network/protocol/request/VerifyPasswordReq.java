/*
 * Request body with a single Password field, sent by HttpReqTask.verifyPassword under
 * CMD_VERIFY_PASSWORD; readFrom is empty.
 */
package com.fentenix.interfaces.network.protocol.request;
import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyPasswordReq extends ABSIO {
	private final String password;

	public VerifyPasswordReq(String password) {
		this.password = password;
	}

	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
	}

	@Override
	public JSONObject writeTo(JSONObject jsonObject) throws JSONException {
		jsonObject.put("Password", password);
		return jsonObject;
	}
}
