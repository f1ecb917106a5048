/* Stand-in for Huawei Mobile Services' network quality (QoE) service (a device service of Huawei phones, served only from Huawei's own repository): this host has no such service, so asking for it fails with an ApiException. */
package com.huawei.hmf.tasks;

/** The outcome of an asynchronous request: a result or an exception, handed to the listeners added. */
public class Task<T> {
    private final T result;
    private final Exception exception;

    protected Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (exception == null && listener != null) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (exception != null && listener != null) {
            listener.onFailure(exception);
        }
        return this;
    }
}
