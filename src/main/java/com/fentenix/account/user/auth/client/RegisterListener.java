/*
 * Forwards an HTTP request task's outcome to a JsonCallback: non-null success results reach
 * onSuccess and non-null error results reach onFailure. Unlike LoginListener, its dismissPD does
 * nothing, so no loading dialog is closed here.
 */
package com.fentenix.account.user.auth.client;

import com.fentenix.account.user.auth.client.ApiClient.JsonCallback;
import com.fentenix.network.IHttpReqTaskListener;

import org.json.JSONObject;

class RegisterListener implements IHttpReqTaskListener {
	final ApiClient apiClient;
	final JsonCallback callback;

	RegisterListener(ApiClient apiClient, JsonCallback callback) {
		this.apiClient = apiClient;
		this.callback = callback;
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public void onPostExeute(JSONObject result) {
		if (result != null) {
			callback.onSuccess(result);
		}
	}

	@Override
	public void dismissPD() {
	}

	@Override
	public void onError(JSONObject result) {
		// A null error result is dropped without calling onFailure.
		if (result != null) {
			callback.onFailure(result);
		}
	}
}
