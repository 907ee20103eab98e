/*
 * Runs the order-and-pay flow of a payment SDK. startPay or startCharge saves the order for
 * retries and checks that WeChat or QQ is installed when needed. startOrder then posts the order
 * and, from the server's return code and Invoke value, opens a web page, loads a pay channel, or
 * queries the result. Channel results (OrderPayCallback) and query results (PayOrderQuery,
 * ChargeOrderQuery) become Messages with numeric what codes, sent to the Handler given through
 * setHandler; they send without a null check, so setHandler must come first. The shared singleton
 * fields tie later queries and retries to the most recent order.
 */
package com.fentenix.sdk.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.cashier.CashierPricing;
import com.fentenix.interfaces.callback.PayCallback;
import com.fentenix.interfaces.callback.QueryResultCallback;
import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.request.QueryChargeListRequest;
import com.fentenix.interfaces.network.protocol.response.ErrorRsp;
import com.fentenix.interfaces.network.protocol.response.PayOrderRsp;
import com.fentenix.interfaces.network.protocol.response.QueryChargeListRspponse;
import com.fentenix.interfaces.network.protocol.response.QueryRsp;
import com.fentenix.interfaces.network.protocol.schemas.PayTypesSchema;
import com.fentenix.interfaces.paycode.PaySdkCode;
import com.fentenix.interfaces.task.QueryChargeResult;
import com.fentenix.interfaces.task.QueryPayResult;
import com.fentenix.log.Logger;
import com.fentenix.network.IHttpReqTaskListener;
import com.fentenix.ui.res.ResUtils;
import com.fentenix.ui.widget.IPayLoadingDialog;
import com.fentenix.ui.widget.IpayCommonDialog;
import com.fentenix.utils.AppUtils;
import com.fentenix.utils.EventLogger;
import com.fentenix.utils.PayTypeUtils;
import com.fentenix.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Process-wide singleton: only getInstance is synchronized, so the mutable fields below are plain
 * shared state with no locking.
 */
public class SdkMainPayHub {
	/**
	 * Set only when an order returns code 0, and never cleared. The 5513 branch, the
	 * continue-query button and OrderPayCallback may therefore read the response of an earlier
	 * order.
	 */
	PayOrderRsp lastOrderRsp;
	protected Handler handler;
	final String logTag = SdkMainPayHub.class.getSimpleName();
	private static SdkMainPayHub instance;
	/**
	 * Set only by callWebPay. onWebPayCallback does nothing while this is null.
	 */
	PayCallback payCallback;// webpay回调

	/**
	 * Written by startPay and startCharge on every start. restartPay and restartCharge resubmit
	 * it, and getPayTypeId reads its channel.
	 */
	public OrderBean orderBeanRestart;
	/**
	 * Kept only so restartPay can pass the same value back into startPay.
	 */
	private int payType;


	/**
	 * Returns the saved order's channel ID as text, e.g. ID 12 gives "12", or "" when no order or
	 * channel is saved. Callers leave the "paytype" event key out when it is empty.
	 */
	private String getPayTypeId(){
		String payTypeId = "";
		if(orderBeanRestart != null){
			PayTypesSchema ptSchema = orderBeanRestart.getPayChannel();
			if(ptSchema != null){
				payTypeId = String.valueOf(ptSchema.ID);
			}
		}
		return payTypeId;
	}

	/*
	 * 构建订单，提交
	 */
	private void startOrder(Activity context, OrderBean orderBean,
							PayCallback callback) {

		if(orderBean == null){
			return;
		}

		// The channel name is read without a null check here, unlike in getPayTypeId, so the order
		// must already carry a pay channel.
		String dialogMsg = String.format(ResUtils.getString(context,"ipay_common_loading"),
				orderBean.getPayChannel().Name);

		// Pay type keys "tc" and "gc" replace the channel-specific text with the charge loading
		// text.
		if ("tc".equals(orderBean.getPayTypeKey())||"gc".equals(orderBean.getPayTypeKey())) {
			dialogMsg = ResUtils.getString(context,"ipay_common_loading_charge");
		}
		IPayLoadingDialog.showDialog(context, dialogMsg);

		HttpReqTask.getInstance().order(orderBean,
				new IHttpReqTaskListener() {

					@Override
					public void dismissPD() {
						IPayLoadingDialog.dismissDialog();
					}

					@Override
					public void onError(JSONObject json) {
						IPayLoadingDialog.dismissDialog();// 取消进度条
						Logger.error(logTag,
								"订单请求响应onError回调!!!");
						ErrorRsp error = (ErrorRsp) Response.decodeJson(
								ErrorRsp.class, json);
						if (error != null
								&& !TextUtils.isEmpty(error.getErrorMsg())) {
							ToastUtils.showShort(context,
									error.getErrorMsg());
						}
					}

					@Override
					public void onPostExeute(JSONObject json) {
						Logger.info(logTag, "下单响应结果",
								json.toString());
						IPayLoadingDialog.dismissDialog();// 取消进度条
						PayOrderRsp rsp = (PayOrderRsp) PayOrderRsp.decodeJson(
								PayOrderRsp.class, json);
						if (rsp != null) {
							// A 0 return code continues to payment. The codes 5512, 5513, 5515,
							// 5521 and 6201 each get their own branch, and any other code is shown
							// as a toast.
							int  retCode=rsp.getmHeader().RetCode;

							// Every decoded response is logged with its pay type and code, under a
							// recharge or pay event name depending on the order's charge flag.
							final Map<String,String> maps=new HashMap<String,String>();
							maps.put("paytype", String.valueOf(orderBean.getPayType()));
							maps.put("code", String.valueOf(retCode));
							if(orderBean.isCharge()){
								EventLogger.onEvent("recharge_pay_interface", maps);
							}else{
								EventLogger.onEvent("pay_interface", maps);
							}

							if (retCode == 0) {// 订单正常，开始支付页面
								lastOrderRsp = rsp;
								// Invoke "NO" skips any payment screen and goes straight to a
								// result query with this response's TT and OT.
								if (rsp.Invoke.equals("NO"))// 查询订单
									queryOrder(context, orderBean.isCharge(),
											rsp.TT, rsp.OT);
								else {
									// An empty PayParam is reported to the callback as channel
									// maintenance instead of being passed on to a channel.
									if (!TextUtils.isEmpty(rsp.PayParam)) {
										orderBean.setPayParam(rsp.PayParam);
										orderBean.setHidden(rsp.isHidden);// 把支付/充值参数返回给OrderBean
										// "WEB" opens WebActivity. "SDK" and any other Invoke
										// value both load a channel through callSdkPay.
										if (rsp.Invoke.equals("WEB")) {
											callWebPay(context, orderBean,
													callback);
										} else if (rsp.Invoke.equals("SDK")) {
											callSdkPay(context, orderBean,
													callback);
										} else
											callSdkPay(context, orderBean,
													callback);

									} else {
										if (callback != null)
											callback.onPayFail(
													"支付通道维护中，请使用其他方式支付");
									}
								}
							}else if(retCode == 5513){
								// This branch does not update lastOrderRsp, so OT comes from the
								// last order that returned 0, or is "" if none did. queryOrder
								// swaps in the cashier TT when the order's TT is empty.
								String tt = orderBean.getTT();
								String ot = lastOrderRsp != null ? lastOrderRsp.OT : "";
								queryOrder(context,orderBean.isCharge(), tt, ot);

							}  else if (retCode == 5512) {
								// Code 5512 asks the user to either pay again or keep querying.
								on512Call(context, orderBean.isCharge(), rsp
										.getmHeader().ErrMsg);// 错误码5512
							} else if (retCode == 5515 || retCode == 5521) {
								// Codes 5515, 5521 and 6201 are forwarded to the handler with the
								// server message and an empty third argument.
								Message msg = MessageCreater.creatMessage(
										retCode, rsp.getmHeader().ErrMsg, "");
								handler.sendMessage(msg);
							} else if (retCode == 6201) {
								Message msg = MessageCreater.creatMessage(
										retCode, rsp.getmHeader().ErrMsg, "");
								handler.sendMessage(msg);

							} else {
								ToastUtils.showLong(context,
										rsp.getmHeader().ErrMsg);
							}

						} else {
							// A null decode result is treated as a network problem, and nothing is
							// sent to the handler.
							ToastUtils.showShort(context,
									"网络异常，请重试");
							Logger.error(logTag,
									"订单请求响应为空或者CmdID不对!!!");
						}
					}

					@Override
					public void onPreExecute() {
					}
				});
	}

	/**
	 * Created lazily. After onDestroy the next call builds a fresh instance with no handler, saved
	 * order or callbacks.
	 */
	public static synchronized SdkMainPayHub getInstance() {
		if (instance == null) {
			instance = new SdkMainPayHub();
		}
		return instance;
	}

	public void callSdkPay(Activity context, OrderBean orderBean,
						   PayCallback callback) {

		// HubFactory builds the channel from the order's channel name and entry. A null result is
		// reported to the handler as 90502.
		PayChannelInterface payChannel = HubFactory.getInstance()
				.creatPayChannel(orderBean.getPayChannelName(),
						orderBean.getPayChannelEntry());
		if (payChannel != null) {

			payChannel.startPay(context, orderBean, callback);
		} else {
			Message msg = MessageCreater.creatMessage(
					90502, "支付方式加载失败",
					"");
			handler.sendMessage(msg);
		}

	}

	public void callWebPay(Activity context, OrderBean orderBean,
						   PayCallback callback) {
		// Kept so that the later onWebPayCallback can report to the caller's callback.
		payCallback = callback;
		try {
			Intent intent = new Intent(context, WebActivity.class);
			// WebActivity receives the server's PayParam as its URL together with the whole order
			// bean.
			intent.putExtra("PARAM_URL", orderBean.getPayParam());
			intent.putExtra("PARAM_ORDERBEAN", orderBean);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {

			// A missing activity declaration is reported straight to the given callback, not to
			// the handler.
			callback.onPayFail("请检测AndroidManifest清单文件");
		}

	}

	/**
	 * Fetches the charge list, hands the decoded response to CashierPricing, then sends what 90303
	 * to the handler. A null success body sends nothing.
	 */
	public void gotoCharge(final Activity context) {
		IPayLoadingDialog.showDialog(context, "加载中...");
		QueryChargeListRequest reqPost = new QueryChargeListRequest();

		HttpReqTask.getInstance().queryChargeList(reqPost,
				new IHttpReqTaskListener() {
					@Override
					public void dismissPD() {
						IPayLoadingDialog.dismissDialog();
					}

					@Override
					public void onError(JSONObject json) {
						IPayLoadingDialog.dismissDialog();
						if (json != null) {
							Logger.info(
									"QueryCharge",
									"json fail" + json.toString());
							// Errors show the response's "Msg" field as a long toast. A null error
							// body shows nothing.
							ToastUtils.showLong(
									context,
									json.optString("Msg"));
						}
					}

					@Override
					public void onPostExeute(JSONObject json) {
						IPayLoadingDialog.dismissDialog();

						Logger.info(logTag, "获取充值列表",
								String.valueOf(json));

						if (json != null) {
							Logger.info(logTag, json.toString());
							Response response = QueryChargeListRspponse
									.decodeJson(QueryChargeListRspponse.class,
											json);
							CashierPricing
									.getInstance()
									.notifyQueryChargeListRspponse(
											(QueryChargeListRspponse) response);
							Message msg = new Message();
							msg.what = 90303;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onPreExecute() {

					}
				});
	}

	/**
	 * 订单返回错误码5512时弹框，可选择重新支付或继续查询
	 * @param msg
	 */
	public void on512Call(final Activity context,
						  final boolean isCharge, String msg) {
		// Dialog for return code 5512. The isCharge flag picks which restart or query path each
		// button takes.
		new IpayCommonDialog.Builder(context).setMessageCenter(true)
				.setMessage(msg)
				.setPositiveButton("重新支付", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 重新支付
						if(!isCharge){
							// The restart runs the whole start flow again with the saved order
							// bean and pay type, including the install check.
							restartPay(context);
						}else{
							restartCharge(context);
						}
						dialog.dismiss();
						dialog.cancel();
					}
				})
				.setNegativeButton("继续查询", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With no earlier successful order response, this button only closes the
						// dialog.
						if (lastOrderRsp != null)
							queryOrder(context, isCharge, lastOrderRsp);
						dialog.dismiss();
						dialog.cancel();
					}
				}).show();
	}

	public void onDestroy() {
		// Only clears the static reference. Code that still holds this object keeps using its
		// fields.
		instance = null;
	}

	/**
	 * 下单前期检查
	 * @param activity
	 * @param key
	 * @return
	 */
	public boolean onOrderPre(final Activity activity, String key) {
		// Only WeChat and QQ keys are checked. If the matching package is not installed, a dialog
		// is shown and false stops the order. Every other key passes.
		if (PayTypeUtils.isWeChatPay(key)) {
			if (!AppUtils.isAppInstalled(activity, "com.tencent.mm")) {
				new IpayCommonDialog.Builder(activity).setMessageCenter(true)
						.setMessage("微信支付仅支持6.0.2 及以上版本，请更新安装最新版本微信.")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								dialog.cancel();
							}
						})
						.show();
				return false;
			}
		}
		else if(PayTypeUtils.isQQPay(key)){
			if(!AppUtils.isAppInstalled(activity,"com.tencent.mobileqq")){
				new IpayCommonDialog.Builder(activity).setMessageCenter(true)
						.setMessage("请安装最新版本QQ客户端.")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								dialog.cancel();
							}
						})
						.show();
				return false;
			}
		}
		return true;
	}

	/**
	 * Web支付结果回调
	 * @param code
	 */
	public void onWebPayCallback(int code) {

		// Codes 0, 2, 3 and any unknown code go to the saved callback, with cancel reported as -1.
		// Codes 4 and 5 go to the handler instead, as 90601 and 90602.
		if (payCallback != null) {
			if (code == 0) {// 支付成功
				payCallback.onPaySuccess();
			} else if(code==2){//取消
				payCallback.onPayCancel(-1);
			}else if (code == 3) {
				payCallback.onPayFail("支付通道维护中，请使用其他方式支付");
			} else if (code == 4) {// 需安装最新版本QQ
				Message msg = MessageCreater.creatMessage(
						90601,
						"请安装最新版本QQ客户端.", "");
				handler.sendMessage(msg);
			} else if (code == 5) {// 微信版本过低
				Message msg = MessageCreater.creatMessage(
						90602,
						"微信支付仅支持6.0.2 及以上版本，请更新安装最新版本微信.", "");
				handler.sendMessage(msg);
			} else {// 其他
				payCallback
						.onPayFail("支付失败");
			}
		}

	}

	/**
	 * 查询充值结果
	 * @param activity
	 * @param TT
	 * @param ot
	 */
	public void queryChargeOrder(Activity activity, String TT, String ot) {
		// A new QueryChargeResult is made for each query, and its outcome arrives in
		// ChargeOrderQuery.
		QueryChargeResult queryTask = new QueryChargeResult(activity);
		queryTask.queryResult(TT, ot, new ChargeOrderQuery(activity));
	}

	/**
	 * 查询订单结果
	 * @param activity
	 * @param isCharge
	 * @param rsp
	 */
	public void queryOrder(Activity activity, boolean isCharge,
						   PayOrderRsp rsp) {
		if (rsp != null) {
			queryOrder(activity, isCharge, rsp.TT, rsp.OT);
		}

	}

	/**
	 * An empty tt falls back to the TT held by CashierPricing. isCharge picks the charge query or
	 * the pay query.
	 */
	public void queryOrder(Activity activity, boolean isCharge, String tt,
						   String ot) {
		if (TextUtils.isEmpty(tt)) {
			tt = CashierPricing.getInstance().getTT();
		}
		if (isCharge) {// 认为充值
			queryChargeOrder(activity, tt, ot);
		} else {
			queryPayOrder(activity, tt, ot);
		}
	}

	public void queryPayOrder(Activity activity, String TT, String ot) {
		// A new QueryPayResult is made for each query, and its outcome arrives in PayOrderQuery.
		QueryPayResult queryTask = new QueryPayResult(activity);
		queryTask.queryResult(TT, ot, new PayOrderQuery(activity));
	}

	/*
	 * 重新充值
	 */
	public void restartCharge(Activity activity) {
		 startCharge(activity,orderBeanRestart);
	}

	public void restartPay(Activity activity) {
		startPay(activity, orderBeanRestart, payType);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/*
	 *
	 * 充值入口
	 */
	public void startCharge(Activity activity, OrderBean orderBean) {

		// The charge flag is set before the bean is saved, so restarts, event names and queries
		// all see it as a charge.
		orderBean.setCharge(true);
		this.orderBeanRestart = orderBean;

		if (onOrderPre(activity, orderBean.getPayTypeKey())) {
			startOrder(activity, orderBean, new OrderPayCallback(activity,true));
		}
	}

	public void startPay(Activity activity, OrderBean orderBean,
						 int initPayChannel) {

		// The pay type and bean are saved before the install check, so a blocked start still
		// replaces the retry target.
		this.payType = initPayChannel;
		orderBean.setCharge(false);
		this.orderBeanRestart = orderBean;

		if (onOrderPre(activity, orderBean.getPayTypeKey())) {
			startOrder(activity, orderBean, new OrderPayCallback(activity,false));
		}

	}

	/**
	 * Passes channel results back as handler messages or server queries. The charge flag given at
	 * creation decides which query runs.
	 */
	class OrderPayCallback implements PayCallback {
		boolean charge;
		Activity activity;
		public OrderPayCallback(Activity activity,boolean isCharge){
			this.activity = activity;
			this.charge = isCharge;
		}

		@Override
		public void onPayCancel(int code) {
			Logger.debug(logTag,
					"---this is pay cancel---");
			IPayLoadingDialog.dismissDialog();
			// Game-card and phone-card cancels are only logged. A WeChat cancel still queries the
			// server with lastOrderRsp. Any other cancel logs pay_cancel and sends 90504.
			if (orderBeanRestart != null
					&& (PayTypeUtils
					.isGameCard(orderBeanRestart.getPayTypeKey()) || PayTypeUtils
					.isPhoneCard(orderBeanRestart.getPayTypeKey()))) {
				Logger.debug(logTag,
						"游戏卡、话费充值卡 、点击返回");
			} else if (PayTypeUtils.isWeChatPay(orderBeanRestart
					.getPayTypeKey())) {
				queryOrder(activity, charge,
						lastOrderRsp);
			} else {
				final Map<String,String> maps=new HashMap<String,String>();
				String payType = getPayTypeId();
				if(!TextUtils.isEmpty(payType))
					maps.put("paytype", payType);
				EventLogger.onEvent("pay_cancel",maps);
				Logger.debug(logTag,"支付取消 ---> payType = "+payType);
				Message msg = MessageCreater
						.creatMessage(
								90504,
								"支付取消", "");
				handler.sendMessage(msg);
			}

		}

		@Override
		public void onPayFail(String reason) {
			Logger.debug(logTag, "---this is pay fail---");
			IPayLoadingDialog.dismissDialog();
			// Every failure logs pay_fail and sends 90502 with the channel's reason text.
			final Map<String,String> maps=new HashMap<String,String>();
			String payType = getPayTypeId();
			if(!TextUtils.isEmpty(payType))
				maps.put("paytype", payType);
			EventLogger.onEvent("pay_fail",maps);
			Message msg = MessageCreater.creatMessage(
					90502, reason, "");
			handler.sendMessage(msg);
		}

		@Override
		public void onPaySuccess() {
			Logger.debug(logTag,
					"---this is pay succ---");
			IPayLoadingDialog.dismissDialog();
			// A channel's success is not reported directly. The server is queried, and the query
			// callback sends the final message.
			queryOrder(activity, charge,
					lastOrderRsp);
		}
	}

	/**
	 * Charge query results: a failure sends 90504 with the server message, or a default text when
	 * there is no response. A success refreshes the cashier data and sends 90300.
	 */
	class ChargeOrderQuery implements QueryResultCallback {
		Activity activity;
		public ChargeOrderQuery(Activity activity){
			this.activity = activity;
		}
		@Override
		public void onCancleQuery() {
		}

		@Override
		public void onFail(QueryRsp rp) {
			IPayLoadingDialog.dismissDialog();
			Message msg = MessageCreater
					.creatMessage(
							90504,
							rp != null ? rp.getErrMsg()
									: "充值失败", "");
			handler.sendMessage(msg);
		}

		@Override
		public void onSuccess(QueryRsp rp) {
			Logger.debug("", "---this is pay query succ---");
			IPayLoadingDialog.dismissDialog();
			// Account info and pay-type lists are pushed to CashierPricing only when present,
			// before the success message is sent.
			if (rp != null) {
				if (rp.getAccountInfo() != null)
					CashierPricing.getInstance().notifyAccountSchema(
							rp.getAccountInfo());
				if (rp.getPayTypesSchemaList() != null)
					CashierPricing.getInstance().notifyPayTypeSchema(
							rp.getPayTypesSchemaList());
			}
			Message msg = MessageCreater.creatMessage(
					90300, "充值成功", "");
			handler.sendMessage(msg);
		}
	}

	class PayOrderQuery implements QueryResultCallback {
		Activity activity;
		public PayOrderQuery(Activity activity) {
			this.activity = activity;
		}

		/**
		 * Records the event with the saved order's pay type ID when one exists, and with no keys
		 * otherwise.
		 */
		private void trackEvent(String eventType){
			final Map<String,String> maps=new HashMap<String,String>();
			String payTypeId = getPayTypeId();
			if(!TextUtils.isEmpty(payTypeId)){
				maps.put("paytype", payTypeId);
			}
			EventLogger.onEvent(eventType, maps);

		}

		@Override
		public void onCancleQuery() {
		}

		@Override
		public void onFail(QueryRsp rp) {
			IPayLoadingDialog.dismissDialog();
			String msg = "支付失败";

			// With a response, the cashier data is refreshed, the server's error text replaces the
			// default, and PayResult "PAY_CANCEL" logs pay_cancel instead of pay_fail. A null
			// response sends the default text and logs no event.
			if (rp != null) {
				if (rp.getAccountInfo() != null)
					CashierPricing.getInstance().notifyAccountSchema(
							rp.getAccountInfo());
				if (rp.getPayTypesSchemaList() != null)
					CashierPricing.getInstance().notifyPayTypeSchema(
							rp.getPayTypesSchemaList());
				msg = rp.getErrMsg();
				Logger.debug(logTag,
						"支付失败onQueryPayResultFail(retCode:["
								+PaySdkCode.getCode(rp.getPayResult())
								+"],errMsg:["+rp.getErrMsg()+"])");
				if("PAY_CANCEL".equals(rp.getPayResult())){
					trackEvent("pay_cancel");
				}else{
					trackEvent("pay_fail");
				}
			}
			Message nmsg = MessageCreater.creatMessage(
					90502, msg, "");

			handler.sendMessage(nmsg);

		}

		@Override
		public void onSuccess(QueryRsp rp) {
			Logger.debug("", "---this is pay query succ---");
			IPayLoadingDialog.dismissDialog();

			// A success carries the response's AppRespSign as the message's third argument. A null
			// response is reported as failure 90502 and logs no event.
			if (rp != null) {

				Message msg = MessageCreater.creatMessage(
						90500, "支付成功", rp.getAppRespSign());
				handler.sendMessage(msg);
				trackEvent("pay_success");

			} else {
				Message msg = MessageCreater.creatMessage(
						90502, "支付失败",
						"");
				handler.sendMessage(msg);
			}

		}
	}

}
