package com.iqiyi.video.qyplayersdk.player;

import android.os.Handler;
import android.os.Looper;

/**
 * 用于延时执行的消息。
 */

public class DelayedTask {
    /**
     * Creation time in wall-clock milliseconds; the remaining delay is measured from here.
     */
    private final long createdAt;

    private final long delayMillis;

    private final Runnable task;

    public DelayedTask(Runnable task) {
        // Zero delay: getRemainingDelay() always returns 0.
        this(task, 0);
    }

    public DelayedTask(Runnable task, long delayMillis) {
        this.createdAt = System.currentTimeMillis();
        this.delayMillis = delayMillis;
        this.task = task;
    }

    /**
     * 获取 剩余 的延时时间
     */
    public long getRemainingDelay() {
        // Zero delay skips reading the clock.
        if (delayMillis == 0) {
            return 0;
        }

        long delta = System.currentTimeMillis() - createdAt;
        long delay = delayMillis - delta;
        // Clamped at 0, e.g. delay 500 ms with 200 ms elapsed gives 300, and 600 ms elapsed gives
        // 0.
        return delay > 0 ? delay : 0;
    }

    public Runnable getTask() {
        return task;
    }

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Runs task on the main thread after delayMillis; the returned task's cancel() stops it if it
     * has not run yet.
     */
    public static DelayedTask schedule(long delayMillis, Runnable task) {
        DelayedTask delayedTask = new DelayedTask(task, delayMillis);
        MAIN_HANDLER.postDelayed(task, delayMillis);
        return delayedTask;
    }

    /** Removes the task from the main thread's queue if schedule put it there and it has not run. */
    public void cancel() {
        if (task != null) {
            MAIN_HANDLER.removeCallbacks(task);
        }
    }
}
