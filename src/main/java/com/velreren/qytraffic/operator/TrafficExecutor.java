package com.velreren.qytraffic.operator;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The traffic SDK's own worker thread: its start-up work and delayed tasks run there, in order.
 */
public class TrafficExecutor {
    private static Handler handler;

    private static synchronized Handler handler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("QyTraffic");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public static void post(Runnable task) {
        handler().post(task);
    }

    public static void postDelayed(Runnable task, long delayMs) {
        handler().postDelayed(task, delayMs);
    }
}
