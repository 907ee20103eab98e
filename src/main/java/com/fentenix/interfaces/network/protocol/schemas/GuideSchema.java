/*
 * Schema type with no fields: readFrom ignores its input and writeTo returns null, so nothing is
 * read or written.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideSchema extends ABSIO {

	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {

	}

	@Override
	public JSONObject writeTo(JSONObject jsonObject) throws JSONException {
		return null;
	}
}
