package com.velreren.security.fingerprint.wrapper.schedule;

/** Runs the fingerprint library's background work. */
public interface IFingerPrintAsyncPost {
    void asyncPostRunnable(Runnable runnable);
}
