/*
 * Holds one countdown's timing and listener, which CountdownScheduler reads and advances through
 * package-private fields; pause, resume and cancel change its flags and, when pause-aware, its
 * times, and resume and cancel call back into the scheduler.
 */
package com.iqiyi.acg.runtime.baseutils.timer;

import android.os.SystemClock;

public class CountdownTask implements CountdownHandle {
    // 间隔
    long interval;
    // 下次触发时间
    long nextTrigger;
    // 结束时间
    long endTime;
    // 暂停时剩余时间
    private long pausedEndRemaining = 0;
    /**
     * Time left until the next trigger, captured at pause for a pause-aware task.
     */
    private long pausedStartRemaining = 0;
    // 回调
    TimerListener listener;
    // 暂停标记
    private boolean paused = false;
    // 取消标记
    private boolean cancelled = false;
    /**
     * When false, pausing only suppresses callbacks while the end time keeps running; when true,
     * resume shifts both times by the pause length.
     */
    private boolean pauseAware = false;

    CountdownTask(long total, long interval, long delay, TimerListener listener) {
        this.interval = interval;
        // The first trigger comes after total modulo interval, so later ticks fall on whole
        // intervals before the end: total 3500, interval 1000 and delay 0 fire first at 500 ms
        // with 3000 left.
        this.nextTrigger = SystemClock.elapsedRealtime() + ((this.interval != 0) ? total % this.interval : 0) + delay;
        this.endTime = SystemClock.elapsedRealtime() + total + delay;
        this.listener = listener;
    }

    public void setPauseAware(boolean pauseAware) {
        this.pauseAware = pauseAware;
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public void cancel() {
        cancelled = true;
        paused = false;
        nextTrigger = 0;
        interval = 0;
        endTime = 0;
        pausedEndRemaining = 0;
        listener = null;
        // Removal from the queue also stops the scheduler when this was its last task.
        CountdownScheduler.getInstance().remove(this);
    }

    @Override
    public void pause() {
        //忽略重复的pause
        if (paused) {
            return;
        }
        paused = true;
        //感知暂停,记录剩余ms
        if (pauseAware) {
            long current = SystemClock.elapsedRealtime();
            pausedStartRemaining = nextTrigger - current;
            pausedEndRemaining = endTime - current;
        }
    }

    @Override
    public void resume() {
        //仅当paused时才能resume
        if (paused) {
            paused = false;
            if (pauseAware) {
                long current = SystemClock.elapsedRealtime();
                nextTrigger = current + pausedStartRemaining;
                endTime = current + pausedEndRemaining;
            }
            // Restarts ticking, since the scheduler stops when only paused tasks remain.
            CountdownScheduler.getInstance().start();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
