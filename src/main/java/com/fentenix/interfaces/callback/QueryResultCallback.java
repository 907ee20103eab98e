/*
 * Outcome of a result query. QueryPayResult passes null to onFail when no answer was decoded.
 */
package com.fentenix.interfaces.callback;

import com.fentenix.interfaces.network.protocol.response.QueryRsp;

public interface QueryResultCallback {
	void onSuccess(QueryRsp rsp);

	void onFail(QueryRsp rsp);

	void onCancleQuery();
}
