/*
 * Provides one shared background thread named VVThread. Runnables passed to execute run one at a
 * time, in the order they were posted. The thread starts when the class is initialised and is not
 * stopped here.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.vv;

import android.os.Handler;
import android.os.HandlerThread;

public class VVThreadScheduler {

    private static VVThreadScheduler VV_THREAD = new VVThreadScheduler();

    private Handler mVVThreadHandler;
    private VVThreadScheduler() {
        HandlerThread mVVHandlerThread = new HandlerThread("VVThread");
        mVVHandlerThread.start();
        mVVThreadHandler = new Handler(mVVHandlerThread.getLooper());
    }

    public static VVThreadScheduler get() {
        return VV_THREAD;
    }

    public void execute(Runnable runnable) {
        mVVThreadHandler.post(runnable);
    }
}
