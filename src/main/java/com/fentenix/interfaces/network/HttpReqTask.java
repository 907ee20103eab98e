/*
 * Sends each account or payment command to the pay server URL from SdkConfig as a JSON POST on its
 * own thread, and reports back on the main thread. The typed entry points build the body, either
 * from an ABSIO request's writeTo or field by field for orders and result queries. All of them go
 * through post, which adds CmdID. The listener gets onPreExecute on the calling thread, then on
 * the main thread dismissPD, then exactly one of onPostExeute with the parsed answer or onError.
 */
package com.fentenix.interfaces.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.protocol.request.LoginReq;
import com.fentenix.interfaces.network.protocol.request.ModifyPasswordReq;
import com.fentenix.interfaces.network.protocol.request.QueryChargeListRequest;
import com.fentenix.interfaces.network.protocol.request.RegisterReq;
import com.fentenix.interfaces.network.protocol.request.SendSmsCodeReq;
import com.fentenix.interfaces.network.protocol.request.SetPasswordReq;
import com.fentenix.interfaces.network.protocol.request.VerifyPasswordReq;
import com.fentenix.interfaces.network.protocol.request.VerifyPhoneSmsCodeReq;
import com.fentenix.log.Logger;
import com.fentenix.net.http.HttpClient;
import com.fentenix.network.IHttpReqTaskListener;
import com.fentenix.utils.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付和账号服务器的请求：在工作线程POST请求的JSON，在主线程回调
 */
public class HttpReqTask {
	private static final String TAG = HttpReqTask.class.getSimpleName();

	/**
	 * Command IDs sent as CmdID: account commands use 1 to 9 and payment commands use 20 to 23.
	 */
	public static final int CMD_LOGIN = 1;
	public static final int CMD_REGISTER = 2;
	public static final int CMD_SEND_SMS = 3;
	public static final int CMD_VERIFY_SMS = 4;
	public static final int CMD_RETRIEVE_SMS = 5;
	public static final int CMD_RETRIEVE_VERIFY = 6;
	public static final int CMD_RETRIEVE_SET_PASSWORD = 7;
	public static final int CMD_SET_PASSWORD = 8;
	public static final int CMD_VERIFY_PASSWORD = 9;
	public static final int CMD_ORDER = 20;
	public static final int CMD_CHARGE_LIST = 21;
	public static final int CMD_QUERY_PAY = 22;
	public static final int CMD_QUERY_CHARGE = 23;

	private static HttpReqTask instance = null;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Created lazily; synchronized so that concurrent first calls get one instance.
	 */
	public static synchronized HttpReqTask getInstance() {
		if (instance == null) {
			instance = new HttpReqTask();
		}
		return instance;
	}

	/**
	 * A request whose writeTo throws is still sent, with an empty body that carries only CmdID.
	 */
	private void post(final int cmdId, final ABSIO req, final IHttpReqTaskListener listener) {
		JSONObject body;
		try {
			body = req.writeTo(new JSONObject());
		} catch (JSONException e) {
			body = new JSONObject();
		}
		post(cmdId, body, listener);
	}

	private void post(final int cmdId, final JSONObject body, final IHttpReqTaskListener listener) {
		// Called synchronously on the calling thread before the worker starts.
		listener.onPreExecute();
		// The URL is read once per call, before the thread starts.
		final String url = SdkConfig.getInstance().getPayServerUrl();
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject answer = null;
				String text = "";
				try {
					// CmdID is written into the given body object itself, on the worker thread.
					body.put("CmdID", cmdId);
					text = HttpClient.getInstance().request(url, "POST", body.toString().getBytes("UTF-8"), true,
							null, 15000, 15000, null);
					answer = new JSONObject(text);
				} catch (Exception e) {
					Logger.error(TAG, "cmd " + cmdId + " fail: " + e);
				}
				final JSONObject result = answer;
				// Empty text means the request threw or the server sent nothing, which gives the
				// network-error message. Non-empty text that failed to parse gives the
				// format-error message.
				final String error = TextUtils.isEmpty(text) ? "网络异常，请重试" : "服务器应答格式错误";
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// dismissPD runs before either outcome, so a progress dialog is already
						// gone when the result handlers run.
						listener.dismissPD();
						if (result != null) {
							listener.onPostExeute(result);
						} else {
							// The failure is wrapped as an object with a Msg key, which is the
							// field ErrorRsp.bodyReadFrom reads.
							JSONObject json = new JSONObject();
							try {
								json.put("Msg", error);
							} catch (JSONException e) {
							}
							listener.onError(json);
						}
					}
				});
			}
		}, "fentenix.http").start();
	}

	public void userAuth(LoginReq req, IHttpReqTaskListener listener) {
		post(CMD_LOGIN, req, listener);
	}

	public void userRegister(RegisterReq req, IHttpReqTaskListener listener) {
		post(CMD_REGISTER, req, listener);
	}

	public void sendSmsCode(SendSmsCodeReq req, IHttpReqTaskListener listener) {
		post(CMD_SEND_SMS, req, listener);
	}

	public void verifyPhoneSmsCode(VerifyPhoneSmsCodeReq req, IHttpReqTaskListener listener) {
		post(CMD_VERIFY_SMS, req, listener);
	}

	/**
	 * Same request type and body as sendSmsCode; only the command ID differs, 5 instead of 3.
	 */
	public void sendRetrievePasswordSmsCode(SendSmsCodeReq req, IHttpReqTaskListener listener) {
		post(CMD_RETRIEVE_SMS, req, listener);
	}

	public void verifyPhoneSmsCodeRetrievePassword(VerifyPhoneSmsCodeReq req, IHttpReqTaskListener listener) {
		post(CMD_RETRIEVE_VERIFY, req, listener);
	}

	/**
	 * ModifyPasswordReq writes the same three fields as RegisterReq.
	 */
	public void setPasswordRetrievePassword(ModifyPasswordReq req, IHttpReqTaskListener listener) {
		post(CMD_RETRIEVE_SET_PASSWORD, req, listener);
	}

	public void setPassword(SetPasswordReq req, IHttpReqTaskListener listener) {
		post(CMD_SET_PASSWORD, req, listener);
	}

	public void verifyPassword(VerifyPasswordReq req, IHttpReqTaskListener listener) {
		post(CMD_VERIFY_PASSWORD, req, listener);
	}

	/**
	 * QueryChargeListRequest writes nothing, so the body holds only CmdID.
	 */
	public void queryChargeList(QueryChargeListRequest req, IHttpReqTaskListener listener) {
		post(CMD_CHARGE_LIST, req, listener);
	}

	/**
	 * Builds the body from the order directly instead of through an ABSIO. getPayType and
	 * getPayTypeKey need a non-null pay channel.
	 */
	public void order(OrderBean orderBean, IHttpReqTaskListener listener) {
		JSONObject body = new JSONObject();
		try {
			body.put("TT", orderBean.getTT());
			body.put("PayType", orderBean.getPayType());
			body.put("PayTypeKey", orderBean.getPayTypeKey());
			body.put("GoodsName", orderBean.getGoodsName());
			body.put("Price", orderBean.getPrice());
			body.put("Charge", orderBean.isCharge());
		} catch (JSONException e) {
		}
		post(CMD_ORDER, body, listener);
	}

	/**
	 * 查询支付（CMD_QUERY_PAY）或充值（CMD_QUERY_CHARGE）结果
	 */
	public void queryResult(int cmdId, String tt, String ot, IHttpReqTaskListener listener) {
		// QueryPayResult passes CMD_QUERY_PAY here and QueryChargeResult passes CMD_QUERY_CHARGE.
		// Any cmdId value is sent without a check.
		JSONObject body = new JSONObject();
		try {
			body.put("TT", tt);
			body.put("OT", ot);
		} catch (JSONException e) {
		}
		post(cmdId, body, listener);
	}
}
