/*
 * A RegisterReq whose login name comes from the userName argument instead of the bean.
 */
package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.interfaces.bean.RegisterBean;

public class ModifyPasswordReq extends RegisterReq {

	public ModifyPasswordReq(String userName, RegisterBean bean) {
		super(userName, bean);
	}
}
