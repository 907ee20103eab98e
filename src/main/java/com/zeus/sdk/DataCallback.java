/*
 * Generic result callback: onSuccess carries the payload, and onFailed carries an error code and a
 * message.
 */
package com.zeus.sdk;

public interface DataCallback<T> {
    void onSuccess(T payload);

    void onFailed(int err, String msg);
}
