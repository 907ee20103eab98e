/*
 * Process-wide holder of the latest charge-list data, updated through the notify methods.
 */
package com.fentenix.interfaces.bean.cashier;

import com.fentenix.interfaces.network.protocol.response.QueryChargeListRspponse;
import com.fentenix.interfaces.network.protocol.schemas.AccountSchema;
import com.fentenix.interfaces.network.protocol.schemas.PayTypesSchema;

/**
 * 收银台：最近一次的充值列表、账户、支付方式和TT
 */
public class CashierPricing {
	private static CashierPricing instance = null;
	private QueryChargeListRspponse chargeList;
	private AccountSchema account;
	private PayTypesSchema[] payTypes;
	private String tt;

	/**
	 * Created lazily; synchronized so that concurrent first calls share one instance.
	 */
	public static synchronized CashierPricing getInstance() {
		if (instance == null) {
			instance = new CashierPricing();
		}
		return instance;
	}

	/**
	 * Merges rather than replaces: parts missing from rsp keep their earlier values, so an answer
	 * without ClientCfg leaves tt unchanged. A null rsp changes nothing.
	 */
	public void notifyQueryChargeListRspponse(QueryChargeListRspponse rsp) {
		if (rsp == null)
			return;
		chargeList = rsp;
		if (rsp.getAccountSchema() != null)
			account = rsp.getAccountSchema();
		if (rsp.getRechrTypes() != null)
			payTypes = rsp.getRechrTypes();
		if (rsp.getClientCfg() != null)
			tt = rsp.getClientCfg().TT;
	}

	public void notifyAccountSchema(AccountSchema account) {
		this.account = account;
	}

	public void notifyPayTypeSchema(PayTypesSchema[] payTypes) {
		this.payTypes = payTypes;
	}

	public String getTT() {
		return tt;
	}
}
