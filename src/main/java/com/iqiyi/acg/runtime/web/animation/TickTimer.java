/*
 * Repeats a listener callback on a Handler bound to the looper of the thread that built the timer.
 * start runs the first tick at once, then each tick reposts itself after intervalMs until stop
 * clears the running flag.
 */
package com.iqiyi.acg.runtime.web.animation;

import android.os.Handler;
import android.os.Looper;

class TickTimer {
    private Handler handler = null;
    private TickListener listener = null;
    private int intervalMs = 100;
    private boolean running = false;

    public TickTimer(TickListener listener) {
        this.listener = listener;
        handler = new Handler(Looper.myLooper());
    }

    private void tick() {
        if (!this.running) {
            return;
        }
        listener.onTick();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick();
            }
        }, intervalMs);
    }

    public interface TickListener {
        void onTick();
    }

    public boolean start(int intervalMs) {
        if (intervalMs <= 0 || null == listener) {
            return false;
        }
        this.intervalMs = intervalMs;
        running = true;
        tick();
        return true;
    }

    public void stop() {
        // Only clears the flag; a tick already posted still runs but returns before calling the
        // listener.
        running = false;
    }
}
