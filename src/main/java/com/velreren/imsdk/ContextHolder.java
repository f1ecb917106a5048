/*
 * Process-wide holder for the application Context and a shared read-write lock. getContext returns
 * null until setContext has run, and LoginUtils.initDatabases holds the write lock while it
 * switches databases.
 */
package com.velreren.imsdk;

import android.content.Context;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ContextHolder {
    private static Context appContext;

    private final static ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public static void setContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static ReentrantReadWriteLock getLock() {
        return lock;
    }

    public static Context getContext() {
        return appContext;
    }
}
