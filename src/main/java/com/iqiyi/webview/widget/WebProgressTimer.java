package com.iqiyi.webview.widget;

import android.os.Handler;
import android.os.Looper;

/**
 * One timeout for the progress bar: after the delay the callback runs on the main thread, unless
 * a newer timeout has replaced it or it was cancelled.
 */
public class WebProgressTimer {
    public interface TimerCallback {
        void invoke();
    }

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Runnable sPending;

    public static synchronized void setTimeout(long delayMillis, final TimerCallback callback) {
        cancel();
        if (callback == null) {
            return;
        }
        sPending = new Runnable() {
            @Override
            public void run() {
                synchronized (WebProgressTimer.class) {
                    if (sPending != this) {
                        return;
                    }
                    sPending = null;
                }
                callback.invoke();
            }
        };
        HANDLER.postDelayed(sPending, delayMillis);
    }

    public static synchronized void cancel() {
        if (sPending != null) {
            HANDLER.removeCallbacks(sPending);
            sPending = null;
        }
    }
}
