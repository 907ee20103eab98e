/*
 * Reads LoginName from a JSON object and gives an empty string when the key is missing.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSchema extends ABSIO {

	public String LoginName;

	@Override
	public void readFrom(JSONObject jsObj) throws JSONException {
		LoginName = jsObj.optString("LoginName");
	}

	@Override
	public JSONObject writeTo(JSONObject jsonObject) throws JSONException {
		return null;
	}
}
