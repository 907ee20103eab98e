/*
 * Request body with LoginName, Password and SmsCode. The public constructor takes the login name
 * from the bean. The protected one lets a subclass such as ModifyPasswordReq supply the name
 * separately while still taking the password and code from the bean.
 */
package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.bean.RegisterBean;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterReq extends ABSIO {
	private final String loginName;
	private final String password;
	private final String smsCode;

	public RegisterReq(RegisterBean bean) {
		this(bean.getLoginName(), bean);
	}

	protected RegisterReq(String loginName, RegisterBean bean) {
		this.loginName = loginName;
		this.password = bean.getPassword();
		this.smsCode = bean.getSmsCode();
	}

	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
	}

	@Override
	public JSONObject writeTo(JSONObject jsonObject) throws JSONException {
		jsonObject.put("LoginName", loginName);
		jsonObject.put("Password", password);
		jsonObject.put("SmsCode", smsCode);
		return jsonObject;
	}
}
