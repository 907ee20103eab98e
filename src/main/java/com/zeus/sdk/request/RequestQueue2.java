/*
 * Runs Request2 jobs on a fixed pool of RequestDispatcher threads that all share one priority
 * queue, with results handed to the main thread through a ResponseDelivery. add registers a
 * request in the set of current requests, gives it a sequence number and enqueues it; finish
 * removes it from that set. start must be called before any request is processed, and it first
 * stops and cancels whatever an earlier start left running. The set is guarded by synchronized
 * blocks, while the queue and counter are thread-safe themselves.
 */
package com.zeus.sdk.request;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网络请求任务队列
 *
 */
public class RequestQueue2 {
    private static final String logTag = RequestQueue2.class.getName();
    /**
     * 请求的序号
     */
    private AtomicInteger sequenceGenerator = new AtomicInteger();
    /**
     * 现有的请求任务
     */
    private final Set<Request2<?>> currentRequests = new HashSet<Request2<?>>();
    /**
     * 任务的队列，线程安全
     */
    private final PriorityBlockingQueue<Request2<?>> queue =
            new PriorityBlockingQueue<Request2<?>>();
    /**
     * UI线程的执行
     */
    private final ResponseDelivery delivery;
    /**
     * 请求的线程
     */
    private RequestDispatcher[] dispatchers = new RequestDispatcher[4];

    private static RequestQueue2 instance = null;

    private RequestQueue2() {
        // Results are posted through a Handler on the main looper, so callbacks run on the UI
        // thread.
        delivery = new ResponseDelivery(new Handler(Looper.getMainLooper()));
    }

    public static synchronized RequestQueue2 getInstance() {
        if (instance == null) {
            instance = new RequestQueue2();
        }
        return instance;
    }

    /**
     * 添加一个请求
     */
    public <T> Request2<T> add(Request2<T> request) {

        //设置所属队列
        request.setRequestQueue(this);

        //加入现有请求
        synchronized (currentRequests) {
            // The request is registered before it is queued, so cancelAll can reach it even before
            // a dispatcher takes it.
            currentRequests.add(request);
        }

        //添加序列号
        request.setSequence(getSequenceNumber());

        queue.add(request);
        return request;
    }

    /**
     * 启动队列把所有的线程都启动并运行
     */
    public void start() {
        // Stopping first means a second call to start does not leave the old dispatchers running
        // alongside the new ones.
        stop();  // 确保没有线程执行

        for (int i = 0; i < dispatchers.length; i++) {
            RequestDispatcher dispatcher = new RequestDispatcher(queue, delivery);
            dispatchers[i] = dispatcher;
            dispatcher.start();
        }
    }

    /**
     * 请求任务完成后，都从现有请求中去掉
     */
    public <T> void finish(Request2<T> request) {
        synchronized (currentRequests) {
            currentRequests.remove(request);
        }
    }

    /**
     * 停止请求
     */
    public void stop() {
        // Cancels requests but leaves them in the current set and in the queue; they are removed
        // only through finish.
        cancelAll();
        for (int i = 0; i < dispatchers.length; i++) {
            if (dispatchers[i] != null) {
                dispatchers[i].quit();
            }
        }
    }

    /**
     * 获取序列号
     */
    public int getSequenceNumber() {
        // Starts at 1 for the first request and never repeats until the int overflows.
        return sequenceGenerator.incrementAndGet();
    }

    //取消所有的请求
    public void cancelAll() {
        synchronized (currentRequests) {
            for (Request2<?> request : currentRequests) {
                request.cancel();
            }
        }
    }
}
