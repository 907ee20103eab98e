/*
 * Builds android.os.Message objects whose obj is the transaction ID, carrying either two integer
 * args or a JSON string.
 */
package com.fentenix.sdk.main;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

public class MessageCreater {
	public static Message creatMessage(int what, String transID, int arg1, int arg2) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = transID;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		return msg;
	}

	public static Message creatMessage(int what, String transID, String jsonData) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = transID;
		// With null or empty jsonData no Bundle is set, so reading "AppResp" from getData() yields
		// null.
		if (!TextUtils.isEmpty(jsonData)) {
			Bundle bundle = new Bundle();
			bundle.putString("AppResp", jsonData);
			msg.setData(bundle);
		}
		return msg;
	}
}
