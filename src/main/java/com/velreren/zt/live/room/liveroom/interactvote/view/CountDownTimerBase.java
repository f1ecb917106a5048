package com.velreren.zt.live.room.liveroom.interactvote.view;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown on the main thread: onTick with the time left at each interval, onFinish at the end,
 * onCancel when cancelled while it runs. A timer runs once; start it again to restart it.
 */
public abstract class CountDownTimerBase {
    private final long millisInFuture;
    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopTime;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = stopTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                running = false;
                onFinish();
                return;
            }
            onTick(left);
            handler.postDelayed(this, Math.min(interval, left));
        }
    };

    public CountDownTimerBase(long millisInFuture, long interval) {
        this.millisInFuture = millisInFuture;
        this.interval = interval;
    }

    public void start() {
        handler.removeCallbacks(tick);
        stopTime = SystemClock.elapsedRealtime() + millisInFuture;
        running = true;
        handler.postDelayed(tick, Math.min(interval, Math.max(millisInFuture, 0)));
    }

    public void cancel() {
        handler.removeCallbacks(tick);
        if (running) {
            running = false;
            onCancel();
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void onTick(long millisUntilFinished) {
    }

    public abstract void onFinish();

    public void onCancel() {
    }
}
