/*
 * Lazily created singleton around one Handler on the main looper, so runnables posted from any
 * thread run on the UI thread. The Holder class delays creating the instance until getInstance is
 * first called.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler {

    private Handler handler = new Handler(Looper.getMainLooper());

    private static class Holder {
        private static final MainThreadHandler INSTANCE = new MainThreadHandler();
    }

    private MainThreadHandler() {
    }

    public static MainThreadHandler getInstance() {
        return Holder.INSTANCE;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }

    /**
     * A null token removes every pending callback and message on this shared handler, including
     * those posted by other callers.
     */
    public void removeCallbacksAndMessages(Object object) {
        handler.removeCallbacksAndMessages(object);
    }

    public void removeCallback(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
