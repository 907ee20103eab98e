/*
 * Login request body with LoginName and Password, both copied from a LoginBean at construction.
 */
package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.authentactor.LoginBean;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginReq extends ABSIO {
	private final String loginName;
	private final String password;

	public LoginReq(LoginBean bean) {
		this.loginName = bean.getLoginName();
		this.password = bean.getPwd();
	}

	/**
	 * Empty: this request is only written to JSON, never read from it.
	 */
	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
	}

	@Override
	public JSONObject writeTo(JSONObject jsonObject) throws JSONException {
		jsonObject.put("LoginName", loginName);
		jsonObject.put("Password", password);
		return jsonObject;
	}
}
