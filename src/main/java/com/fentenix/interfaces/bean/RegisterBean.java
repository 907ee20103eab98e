/*
 * Immutable registration input. RegisterReq reads its password and SMS code, and also its login
 * name unless ModifyPasswordReq supplies a different one.
 */
package com.fentenix.interfaces.bean;

public class RegisterBean {
	private String loginName;
	private String password;
	private String smsCode;

	public RegisterBean(String loginName, String password, String smsCode) {
		this.loginName = loginName;
		this.password = password;
		this.smsCode = smsCode;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getPassword() {
		return password;
	}

	public String getSmsCode() {
		return smsCode;
	}
}
