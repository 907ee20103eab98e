/*
 * Hands request results to the thread of the Handler given at construction. postResponse wraps the
 * request and its result in a runnable and posts it. That runnable delivers the result unless the
 * request was canceled, and then finishes the request.
 */
package com.zeus.sdk.request;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * 执行线程
 *
 */
public class ResponseDelivery {

    private final Executor executor;

    public ResponseDelivery(final Handler handler) {
        this.executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    public void postResponse(Request2<?> request, Result<?> response) {
        executor.execute(new DeliveryRunnable(request, response));
    }

    /**
     * 执行请求的任务
     *
     */
    private class DeliveryRunnable implements Runnable {

        /**
         * 请求
         */
        private final Request2 request;

        /**
         * 回調参数
         */
        private final Result response;

        /**
         * 构造方法
         */
        public DeliveryRunnable(Request2 request, Result response) {
            this.request = request;
            this.response = response;
        }

        @Override
        public void run() {
            //未取消时
            if (!request.isCanceled()) {
                //传递结果
                request.deliverResponse(response);
            }
            // Runs even for a canceled request, so the owning queue hears of every request that
            // reaches delivery.
            request.finish();
        }
    }
}
