/*
 * Base for server answers. decodeJson fills the common header from the top-level CmdID, RetCode
 * and ErrMsg, then lets the subclass read its body from the same object.
 */
package com.fentenix.interfaces.network.framwork;

import org.json.JSONObject;

/**
 * 服务器应答：头（CmdID、RetCode、ErrMsg）和内容
 */
public abstract class Response {

	public static class Header {
		public int CmdID;
		public int RetCode;
		public String ErrMsg;
	}

	private Header mHeader = new Header();

	public Header getmHeader() {
		return mHeader;
	}

	public abstract void bodyReadFrom(JSONObject jsObj);

	/**
	 * Any exception, including one from bodyReadFrom, gives null.
	 */
	public static Response decodeJson(Class<? extends Response> clazz, JSONObject jsObj) {
		if (jsObj == null)
			return null;
		try {
			Response response = clazz.newInstance();
			response.mHeader.CmdID = jsObj.optInt("CmdID");
			// optInt gives 0 when RetCode is missing or not numeric, and 0 is the value
			// QueryPayResult checks for success.
			response.mHeader.RetCode = jsObj.optInt("RetCode");
			response.mHeader.ErrMsg = jsObj.optString("ErrMsg");
			response.bodyReadFrom(jsObj);
			return response;
		} catch (Exception e) {
			return null;
		}
	}
}
