/*
 * Callbacks for one HttpReqTask request, called in order: onPreExecute, then dismissPD, then
 * onPostExeute or onError.
 */
package com.fentenix.network;

import org.json.JSONObject;

public interface IHttpReqTaskListener {
	void onPreExecute();

	void onPostExeute(JSONObject result);

	void dismissPD();

	void onError(JSONObject result);
}
