/*
 * Holds one entry of the "Selects" array, a long Rechr value and a Selected flag, which can be
 * decoded but not written back.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

public class RechrSelectsSchema extends ABSIO {

	public long Rechr;
	public boolean Selected;

	@Override
	public void readFrom(JSONObject jsObj) throws JSONException {
		if (jsObj != null) {
			// When a key is absent or cannot be converted, optLong gives 0 and optBoolean gives
			// false.
			Rechr = jsObj.optLong("Rechr");
			Selected = jsObj.optBoolean("Selected", false);
		}
	}

	@Override
	public JSONObject writeTo(JSONObject jsonObject) throws JSONException {
		return null;
	}
}
