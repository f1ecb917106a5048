/*
 * Lazily created singleton that posts Runnables to the Android main looper, so work handed over
 * from any thread runs on the main thread.
 */
package com.iqiyi.sdk.cloud.upload.service.thread;

import android.os.Handler;
import android.os.Looper;

public class MainThreadManager {

    private Handler mHandler;

    private MainThreadManager() {
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public static MainThreadManager getInstance() {
        return MangerHolder.sIntance;
    }

    private static class MangerHolder {
        private static final MainThreadManager sIntance = new MainThreadManager();
    }
}
