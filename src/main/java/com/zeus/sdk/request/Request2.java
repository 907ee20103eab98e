/*
 * Base for queued requests, holding a result callback, a cancel flag, an insertion sequence and
 * the owning queue. Subclasses supply parseResponse and may override getPriority. compareTo orders
 * requests by priority and then by sequence, so setSequence must run before any comparison,
 * because an unset sequence unboxes null and throws. deliverResponse passes a result to the
 * callback, and finish reports to the queue set by setRequestQueue.
 */
package com.zeus.sdk.request;

public abstract class Request2<T> implements Comparable {

    private final Result.Callback listener;
    private boolean canceled = false;

    private Integer sequence;
    private RequestQueue2 requestQueue;
    private String tag;

    public Request2(Result.Callback listener) {
        this.listener = listener;
    }

    public abstract Result parseResponse();

    /**
     * 按一下顺序比较
     * 1. 优先级顺序比较 {@link Priority}
     * 2. 添加顺序的序号 {@link #sequence}
     */
    public int compareWith(Request2<T> other) {
        Priority left = this.getPriority();
        Priority right = other.getPriority();

        // Higher priority sorts first: HIGH (ordinal 2) against NORMAL (ordinal 1) gives 1 - 2 =
        // -1. With equal priority, sequences 3 and 5 give -2, so the request added earlier comes
        // first.
        return ((left == right) ? (this.sequence - other.sequence) : (right.ordinal() - left.ordinal()));
    }

    public final Request2<?> setSequence(int sequence) {
        this.sequence = sequence;

        return this;
    }

    public Request2<?> setRequestQueue(RequestQueue2 requestQueue) {
        this.requestQueue = requestQueue;

        return this;
    }

    public void deliverResponse(Result<T> response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public int compareTo(Object o) {
        return compareWith((Request2) o);
    }

    public void finish() {
        if (requestQueue != null) {
            requestQueue.finish(this);
        }
    }

    /**
     * 优先级选项
     *
     */
    public enum Priority {
        //最低
        LOW,
        //一般
        NORMAL,
        //高
        HIGH,
        //最高
        IMMEDIATE;
    }

    /**
     * 获取请求的优先级
     */
    public Priority getPriority() {
        return Priority.NORMAL;
    }

    @Override
    public String toString() {
        return (canceled ? "[X] " : "[ ] ")
                + tag + " "
                + getPriority() + " "
                + sequence;
    }
}
