/*
 * Decodes the Msg string, which matches the shape HttpReqTask builds for onError; a missing Msg
 * gives an empty string.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.Response;

import org.json.JSONObject;

/** 请求失败时的说明（Msg） */
public class ErrorRsp extends Response {
	private String errorMsg;

	@Override
	public void bodyReadFrom(JSONObject jsObj) {
		errorMsg = jsObj.optString("Msg");
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
