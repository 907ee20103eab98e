package com.zeus.sdk.channel;

import android.app.Activity;

import com.zeus.sdk.DataCallback;
import com.zeus.sdk.order.OrderResult;

/**
 * Stand-in for the channel's billing service, which is not rebuilt here. It answers
 * cancelled (33), unless a test's own call set it to pay.
 */
public class ChannelBilling {
    private static boolean pays = false;

    /** For tests only: whether the next payments are made. */
    public static void setPays(boolean pays) {
        ChannelBilling.pays = pays;
    }

    public static void pay(Activity activity, OrderResult order, DataCallback<String> callback) {
        if (pays) {
            callback.onSuccess(order.getData());
        } else {
            callback.onFailed(33, "cancelled");
        }
    }
}
