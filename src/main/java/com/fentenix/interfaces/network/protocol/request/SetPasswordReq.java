/*
 * Password-change request body with OldPassword and Password, both fixed at construction; readFrom
 * is empty because the object is only sent.
 */
package com.fentenix.interfaces.network.protocol.request;
import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPasswordReq extends ABSIO {
	private final String oldPassword;
	private final String password;

	public SetPasswordReq(String oldPassword, String password) {
		this.oldPassword = oldPassword;
		this.password = password;
	}

	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
	}

	@Override
	public JSONObject writeTo(JSONObject jsonObject) throws JSONException {
		jsonObject.put("OldPassword", oldPassword);
		jsonObject.put("Password", password);
		return jsonObject;
	}
}
