package standin;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.callback.PayCallback;

import java.io.IOException;

/**
 * Stand-in for the pay channels' SDKs (WeChat, Alipay, …), which are billing services not rebuilt here:
 * it answers cancelled unless a test's own call set it to pay; when it pays, it tells the stand-in
 * server the order (the OT in its pay parameters) is paid, then calls onPaySuccess().
 */
public class StandInPayChannel implements PayChannelInterface {
    private static boolean pays = false;

    /** For tests only: whether the next payments are made. */
    public static void setPays(boolean pays) {
        StandInPayChannel.pays = pays;
    }

    @Override
    public void startPay(Activity activity, OrderBean orderBean, PayCallback callback) {
        if (!pays) {
            callback.onPayCancel(-1);
            return;
        }
        try {
            HostRunner.startStandIns().pay.notifyPaid(JSON.parseObject(orderBean.getPayParam()).getString("OT"));
        } catch (IOException e) {
            callback.onPayFail(e.toString());
            return;
        }
        callback.onPaySuccess();
    }
}
