/*
 * Runs Runnables on Android's main thread: the single instance, built lazily by the holder class,
 * owns a Handler bound to the main Looper, and post queues each Runnable on it.
 */
package com.iqiyi.sdk.cloud.upload.service.thread;

import android.os.Handler;
import android.os.Looper;

public class MainThreadExecutor {

    private Handler handler = new Handler(Looper.getMainLooper());

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    private MainThreadExecutor() {
    }

    public static MainThreadExecutor getInstance() {
        return MainThreadHolder.instance;
    }

    private static class MainThreadHolder {
        private static final MainThreadExecutor instance = new MainThreadExecutor();
    }

}
