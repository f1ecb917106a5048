package com.iqiyi.video.qyplayersdk.player;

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
}
