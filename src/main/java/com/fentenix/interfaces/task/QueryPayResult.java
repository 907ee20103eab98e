/*
 * Shows a loading dialog, sends the tt/ot result query through HttpReqTask with the command from
 * command(), and decodes the answer as QueryRsp. The dialog is dismissed through dismissPD before
 * the outcome is delivered. Subclasses change only command().
 */
package com.fentenix.interfaces.task;

import android.app.Activity;

import com.fentenix.interfaces.callback.QueryResultCallback;
import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.response.QueryRsp;
import com.fentenix.interfaces.paycode.PaySdkCode;
import com.fentenix.network.IHttpReqTaskListener;
import com.fentenix.ui.widget.IPayLoadingDialog;

import org.json.JSONObject;

/**
 * 向服务器查询订单的支付结果：已支付时onSuccess，否则onFail
 */
public class QueryPayResult {
	protected final Activity activity;

	public QueryPayResult(Activity activity) {
		this.activity = activity;
	}

	protected int command() {
		return HttpReqTask.CMD_QUERY_PAY;
	}

	public void queryResult(String tt, String ot, final QueryResultCallback callback) {
		IPayLoadingDialog.showDialog(activity, "正在查询结果…");
		HttpReqTask.getInstance().queryResult(command(), tt, ot, new IHttpReqTaskListener() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExeute(JSONObject result) {
				QueryRsp rsp = (QueryRsp) Response.decodeJson(QueryRsp.class, result);
				// Success needs a decoded answer, RetCode 0 and a PayResult of exactly
				// PAY_SUCCESS. A missing RetCode also reads as 0.
				if (rsp != null && rsp.getmHeader().RetCode == 0 && PaySdkCode.getCode(rsp.getPayResult()) == 0) {
					callback.onSuccess(rsp);
				} else {
					// rsp is null here when the answer could not be decoded.
					callback.onFail(rsp);
				}
			}

			@Override
			public void dismissPD() {
				IPayLoadingDialog.dismissDialog();
			}

			@Override
			public void onError(JSONObject result) {
				// Network and parse failures reach onFail with null, so callbacks must handle a
				// null rsp.
				callback.onFail(null);
			}
		});
	}
}
