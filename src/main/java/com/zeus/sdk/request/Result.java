package com.zeus.sdk.request;

public class Result<T> {
    public interface Callback<T> {
        void onResponse(Result<T> response);
    }

    /**
     * The parsed response, or null in the case of error.
     */
    public final T result;

    /**
     * The parsed error, or null when success.
     */
    public final Exception error;

    public Result(T result) {
        this.result = result;
        this.error = null;
    }

    public Result(Exception error) {
        this.result = null;
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }
}
