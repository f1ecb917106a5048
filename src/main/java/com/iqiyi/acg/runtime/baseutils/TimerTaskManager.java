package com.iqiyi.acg.runtime.baseutils;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Named tasks that run on the main thread once a second, the first run a second after schedule,
 * until they are cancelled by name. A task may cancel itself from its own run.
 */
public class TimerTaskManager {
    private static final long PERIOD_MS = 1000L;
    private static TimerTaskManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> mTasks = new HashMap<>();

    public static synchronized TimerTaskManager getInstance() {
        if (sInstance == null) {
            sInstance = new TimerTaskManager();
        }
        return sInstance;
    }

    /**
     * A task already scheduled under the name is replaced.
     */
    public synchronized void schedule(final String name, final Runnable task) {
        cancel(name);
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                synchronized (TimerTaskManager.this) {
                    if (mTasks.get(name) != this) {
                        return;
                    }
                    // The next run is posted first, so that a cancel from the task removes it.
                    mHandler.postDelayed(this, PERIOD_MS);
                }
                task.run();
            }
        };
        mTasks.put(name, tick);
        mHandler.postDelayed(tick, PERIOD_MS);
    }

    public synchronized void cancel(String name) {
        Runnable tick = mTasks.remove(name);
        if (tick != null) {
            mHandler.removeCallbacks(tick);
        }
    }
}
