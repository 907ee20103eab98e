/*
 * Holds a login name and password; only the password can change. LoginReq copies both when it is
 * built, so a later setPwd does not affect that request.
 */
package com.fentenix.interfaces.authentactor;

public class LoginBean {
	private String loginName;
	private String pwd;

	public LoginBean(String loginName, String pwd) {
		this.loginName = loginName;
		this.pwd = pwd;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
