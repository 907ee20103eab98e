/*
 * Adapts an HTTP request task's callbacks to a JsonCallback. A non-null result from onPostExeute
 * goes to onSuccess, and a non-null result from onError goes to onFailure. dismissPD closes the
 * static loading dialog.
 */
package com.fentenix.account.user.auth.client;

import com.fentenix.account.user.auth.client.ApiClient.JsonCallback;
import com.fentenix.network.IHttpReqTaskListener;
import com.fentenix.ui.widget.IPayLoadingDialog;

import org.json.JSONObject;

class LoginListener implements IHttpReqTaskListener {
	final ApiClient apiClient;
	final JsonCallback callback;

	LoginListener(ApiClient apiClient, JsonCallback callback) {
		this.apiClient = apiClient;
		this.callback = callback;
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public void onPostExeute(JSONObject result) {
		// A null result triggers neither callback, so the caller is never notified.
		if (result != null) {
			callback.onSuccess(result);
		}
	}

	@Override
	public void dismissPD() {
		IPayLoadingDialog.dismissDialog();
	}

	@Override
	public void onError(JSONObject result) {
		if (result != null) {
			callback.onFailure(result);
		}
	}
}
