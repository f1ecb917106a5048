package org.teldetix.video.ivosbiz.utils;

import android.os.SystemClock;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Counts down a time off the main thread and then runs a task (on the counter's thread).
 * {@link #elapsed()} stops the count and tells how long it ran, so a later start goes on from
 * the rest.
 */
public class TimeCounter {

    private Timer mTimer;
    private long mStartTime;

    public static TimeCounter create() {
        return new TimeCounter();
    }

    public synchronized boolean isRunning() {
        return mTimer != null;
    }

    /** Runs the task after the given milliseconds; a running count is not started again. */
    public synchronized void start(long millis, final Runnable task) {
        if (mTimer != null) {
            return;
        }
        mStartTime = SystemClock.elapsedRealtime();
        mTimer = new Timer("ivos-time-counter", true);
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (TimeCounter.this) {
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                }
                task.run();
            }
        }, Math.max(0L, millis));
    }

    /** Stops the count and returns the milliseconds it ran; 0 when none runs. */
    public synchronized long elapsed() {
        if (mTimer == null) {
            return 0L;
        }
        mTimer.cancel();
        mTimer = null;
        return SystemClock.elapsedRealtime() - mStartTime;
    }
}
