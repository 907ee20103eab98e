/*
 * Drives the flow the game sees. init sets up AresSDK, reports the result to the stored listener
 * and starts an automatic login. pay assigns an order id, records the order, creates it on the
 * server and then bills through the channel. Each result reaches the listener as a numeric code,
 * and each pay outcome is also sent through PayResultUploader. init must run first, because login,
 * pay and finishPay use the listener and context it stores.
 */
package com.zeus.sdk.base;

import android.app.Activity;
import android.content.Context;

import com.zeus.sdk.AresSDK;
import com.zeus.sdk.DataCallback;
import com.zeus.sdk.cache.key.PayLogUploader;
import com.zeus.sdk.cache.key.PayResultUploader;
import com.zeus.sdk.cache.model.PayOrder;
import com.zeus.sdk.cache.model.PayResult;
import com.zeus.sdk.channel.ChannelBilling;
import com.zeus.sdk.config.SdkConfig;
import com.zeus.sdk.device.IdGenerator;
import com.zeus.sdk.order.OrderResult;
import com.zeus.sdk.order.ServerApi;
import com.zeus.sdk.param.AresToken;
import com.zeus.sdk.param.PayParams;
import com.zeus.sdk.tools.LogUtils;
import com.zeus.sdk.user.LoginManager;
import com.zeus.sdk.user.UserInfo;
import com.zeus.sdk.user.UserStorage;

public class AresPlatform {
    private static final String TAG = AresPlatform.class.getName();
    private static AresPlatform instance = null;
    /**
     * Set by init and used by every later callback; exitSDK ignores it and uses its own argument.
     */
    private AresInitListener listener;

    private AresPlatform() {
    }

    public static synchronized AresPlatform getInstance() {
        if (instance == null) {
            instance = new AresPlatform();
        }
        return instance;
    }

    public void init(Activity activity, AresInitListener listener) {
        this.listener = listener;
        try {
            AresSDK.getInstance().init(activity);
        } catch (Exception e) {
            LogUtils.e(TAG, "init failed", e);
            // Code 2 marks init failure and returns here, so no login is attempted.
            listener.onInitResult(2, e.getMessage());
            return;
        }
        // Code 1 marks success, and login starts right after with the stored application context.
        listener.onInitResult(1, "init success");
        login(AresSDK.getInstance().getContext());
    }

    private void login(final Context context) {
        try {
            LoginManager.autoLogin(context, new DataCallback<String>() {
                @Override
                public void onSuccess(String payload) {
                    UserInfo user = UserStorage.loadUser(context);
                    // Once auto-login succeeds, the stored user is bound on the server, and the
                    // token it returns is reported with code 4.
                    ServerApi.bindChannelUser(user.toJson(), new DataCallback<AresToken>() {
                        @Override
                        public void onSuccess(AresToken token) {
                            listener.onLoginResult(4, token);
                        }

                        @Override
                        public void onFailed(int err, String msg) {
                            loginFailed(err, msg);
                        }
                    });
                }

                @Override
                public void onFailed(int err, String msg) {
                    loginFailed(err, msg);
                }
            });
        } catch (Exception e) {
            // An exception thrown out of autoLogin is reported as a login failure with error 0.
            loginFailed(0, e.getMessage());
        }
    }

    private void loginFailed(int err, String msg) {
        LogUtils.e(TAG, "login failed:" + err + " " + msg);
        // Every login failure reaches the listener as code 5 with a null token; err and msg only
        // go to the log.
        listener.onLoginResult(5, null);
    }

    public void pay(final Activity activity, final PayParams params) {
        final Context context = AresSDK.getInstance().getContext();
        // The order id is built from the channel number and the stored user id, and it is set on
        // params before the order is logged or created.
        params.setOrderID(IdGenerator.generateId(SdkConfig.getChannel(), UserStorage.getUserId(context).intValue()));
        // The order is handed to PayLogUploader before the server request, so it is recorded even
        // if order creation fails.
        PayLogUploader.getInstance().submit(context, PayOrder.fromPayParams(params));
        ServerApi.createOrder(params, new DataCallback<OrderResult>() {
            @Override
            public void onSuccess(OrderResult result) {
                ChannelBilling.pay(activity, result, new DataCallback<String>() {
                    @Override
                    public void onSuccess(String msg) {
                        // Code 10 is the only success code, and finishPay marks the uploaded
                        // result as successful only for it.
                        finishPay(context, params, 10, msg);
                    }

                    @Override
                    public void onFailed(int err, String msg) {
                        // The channel's own error code is passed through unchanged.
                        finishPay(context, params, err, msg);
                    }
                });
            }

            @Override
            public void onFailed(int err, String msg) {
                // Code 11 means the server order could not be created, so billing never started.
                finishPay(context, params, 11, msg);
            }
        });
    }

    private void finishPay(Context context, PayParams params, int code, String msg) {
        // The listener hears the result before it is sent for upload.
        listener.onPayResult(code, msg);
        PayResultUploader.getInstance().send(context,
                new PayResult(SdkConfig.getChannelName(), params.getOrderID(), code == 10, msg), null);
    }

    public void exitSDK(AresExitListener listener) {
        listener.onGameExit();
    }
}
