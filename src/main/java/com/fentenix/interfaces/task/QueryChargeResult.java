/*
 * Same query flow as QueryPayResult, but sends CMD_QUERY_CHARGE instead of CMD_QUERY_PAY.
 */
package com.fentenix.interfaces.task;

import android.app.Activity;

import com.fentenix.interfaces.network.HttpReqTask;

/**
 * 查询充值结果
 */
public class QueryChargeResult extends QueryPayResult {

	public QueryChargeResult(Activity activity) {
		super(activity);
	}

	@Override
	protected int command() {
		return HttpReqTask.CMD_QUERY_CHARGE;
	}
}
