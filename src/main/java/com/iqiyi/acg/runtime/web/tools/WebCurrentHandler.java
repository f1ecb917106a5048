/*
 * Posts a runnable after a delay on the calling thread's looper, with a fresh Handler each call,
 * ignoring a null runnable.
 */
package com.iqiyi.acg.runtime.web.tools;

import android.os.Handler;
import android.os.Looper;

class WebCurrentHandler {
    public static void postDelayed(final Runnable runnable, final long delayMillis){
        if(runnable==null) return;
        final Handler handler = new Handler(Looper.myLooper());
        handler.postDelayed(runnable,delayMillis);
    }
}
