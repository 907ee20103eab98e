/*
 * Base for protocol objects that read from and write to org.json objects. Its helpers build
 * subclasses by reflection, either from one JSON object or from an array stored under a key.
 */
package com.fentenix.interfaces.network.framwork;

import java.lang.reflect.Array;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议数据：从JSON读、写到JSON
 */
public abstract class ABSIO {

	public abstract void readFrom(JSONObject jsonObject) throws JSONException;

	public abstract JSONObject writeTo(JSONObject jsonObject) throws JSONException;

	/**
	 * clazz needs a public no-argument constructor. A null object, a failed construction or an
	 * exception from readFrom all give null.
	 */
	public static ABSIO decodeSchema(Class<? extends ABSIO> clazz, JSONObject jsObj) {
		if (jsObj == null)
			return null;
		try {
			ABSIO schema = clazz.newInstance();
			schema.readFrom(jsObj);
			return schema;
		} catch (Exception e) {
			return null;
		}
	}

	public static ABSIO[] decodeSchemaArray(Class<? extends ABSIO> clazz, String key, JSONObject jsObj) {
		JSONArray array = jsObj == null ? null : jsObj.optJSONArray(key);
		if (array == null)
			return null;
		// Array.newInstance creates an array of clazz itself, so callers can cast the result to,
		// for example, PayTypesSchema[].
		ABSIO[] schemas = (ABSIO[]) Array.newInstance(clazz, array.length());
		for (int i = 0; i < array.length(); i++) {
			// An element that is not a JSON object becomes a null entry, so the result keeps the
			// JSON array's length.
			schemas[i] = decodeSchema(clazz, array.optJSONObject(i));
		}
		return schemas;
	}
}
