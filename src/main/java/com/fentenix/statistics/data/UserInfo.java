/*
 * Holds a user id and name and writes them as a JSON object; a null field is left out of the
 * result.
 */
package com.fentenix.statistics.data;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	private final String userId;
	private final String userName;

	public UserInfo(String userId, String userName) {
		this.userId = userId;
		this.userName = userName;
	}

	public JSONObject toJson() throws JSONException {
		return new JSONObject().put("userId", userId).put("userName", userName);
	}
}
