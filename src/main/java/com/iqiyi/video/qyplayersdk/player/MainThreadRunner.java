package com.iqiyi.video.qyplayersdk.player;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs one player's tasks on the main thread; {@link #release()} drops what is still pending.
 */
class MainThreadRunner {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** Runs the task at once when called on the main thread, else posts it there. */
    void runOnMainThread(Runnable task) {
        if (task == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mHandler.post(task);
        }
    }

    /** Posts the task to the main thread, also when called there. */
    void postToMainThread(Runnable task) {
        if (task != null) {
            mHandler.post(task);
        }
    }

    void postDelayed(Runnable task, long delayMillis) {
        if (task != null) {
            mHandler.postDelayed(task, Math.max(0, delayMillis));
        }
    }

    void postAtFront(Runnable task) {
        if (task != null) {
            mHandler.postAtFrontOfQueue(task);
        }
    }

    void removeCallbacks(Runnable task) {
        if (task != null) {
            mHandler.removeCallbacks(task);
        }
    }

    void release() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
