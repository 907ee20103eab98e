/*
 * Query answer read from the nested Data object: result string, response signature, account and
 * list of pay types. Without Data, all four stay null. QueryPayResult counts a query as paid only
 * when RetCode is 0 and getPayResult maps to code 0 through PaySdkCode.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.AccountSchema;
import com.fentenix.interfaces.network.protocol.schemas.PayTypesSchema;

import org.json.JSONObject;

/** 支付/充值结果查询的应答 */
public class QueryRsp extends Response {
	private String payResult;
	private String appRespSign;
	private AccountSchema accountInfo;
	private PayTypesSchema[] payTypes;

	@Override
	public void bodyReadFrom(JSONObject jsObj) {
		JSONObject obj = jsObj.optJSONObject("Data");
		if (obj == null)
			return;
		payResult = obj.optString("PayResult");
		appRespSign = obj.optString("AppRespSign");
		// A missing Account object gives null, not a zero balance.
		accountInfo = (AccountSchema) ABSIO.decodeSchema(AccountSchema.class, obj.optJSONObject("Account"));
		// Null when PayTypes is absent. Otherwise the runtime array type is PayTypesSchema[],
		// which is why this cast succeeds.
		payTypes = (PayTypesSchema[]) ABSIO.decodeSchemaArray(PayTypesSchema.class, "PayTypes", obj);
	}

	/**
	 * ErrMsg comes from the common header, not from Data.
	 */
	public String getErrMsg() {
		return getmHeader().ErrMsg;
	}

	public String getPayResult() {
		return payResult;
	}

	public String getAppRespSign() {
		return appRespSign;
	}

	public AccountSchema getAccountInfo() {
		return accountInfo;
	}

	public PayTypesSchema[] getPayTypesSchemaList() {
		return payTypes;
	}
}
