package com.iqiyi.acg.runtime.web.aux;

import android.os.Handler;
import android.os.Looper;

/* package */class HandlerUtil {

    /**
     * delay the runnable in the myLooper, delay millis
     *
     * @param runnable  runnable
     * @param delayMillis  delay millis
     */
    public static void postDelayed2(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            // Runs on the calling thread's Looper after delayMillis. A null runnable is ignored.
            new Handler(Looper.myLooper()).postDelayed(runnable, delayMillis);
        }
    }
}
