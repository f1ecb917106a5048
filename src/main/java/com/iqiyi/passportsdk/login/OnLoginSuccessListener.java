package com.iqiyi.passportsdk.login;

/**
 * Told when the sign-in that a screen started ends. It may carry the data of the step that waits
 * for the sign-in, and a time (ms) after which that step no longer waits (the scan sign-in's).
 */
public abstract class OnLoginSuccessListener<T> {
    protected final T data;
    private final long expireAt;

    public OnLoginSuccessListener() {
        this(null);
    }

    public OnLoginSuccessListener(T data) {
        this(data, 0L);
    }

    public OnLoginSuccessListener(T data, long timeoutMs) {
        this.data = data;
        this.expireAt = timeoutMs > 0 ? System.currentTimeMillis() + timeoutMs : 0L;
    }

    public abstract void onLoginSuccess();

    public void onLoginFailed() {
    }

    /** Whether the waiting step still waits (no time given, or its time not run out). */
    public boolean isWaiting() {
        return expireAt == 0L || System.currentTimeMillis() <= expireAt;
    }
}
