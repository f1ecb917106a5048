package com.iqiyi.video.qyplayersdk.player;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * One player's two task queues: the main thread's and a work thread of its own, started at the
 * first work task and ended by {@link #release()}.
 */
public class ScheduledAsyncTaskExecutor {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private HandlerThread mWorkThread;
    private Handler mWorkHandler;
    private boolean mReleased;

    public void executeInMainThread(Runnable task) {
        executeInMainThread(task, 0);
    }

    public void executeInMainThread(Runnable task, long delayMillis) {
        if (task != null) {
            mMainHandler.postDelayed(task, Math.max(0, delayMillis));
        }
    }

    public void removeFromMainThread(Runnable task) {
        if (task != null) {
            mMainHandler.removeCallbacks(task);
        }
    }

    public void executeInWorkThread(Runnable task) {
        executeInWorkThread(task, 0);
    }

    public void executeInWorkThread(Runnable task, long delayMillis) {
        Handler handler = getWorkHandler();
        if (task != null && handler != null) {
            handler.postDelayed(task, Math.max(0, delayMillis));
        }
    }

    public synchronized void removeFromWorkThread(Runnable task) {
        if (task != null && mWorkHandler != null) {
            mWorkHandler.removeCallbacks(task);
        }
    }

    /** Drops the pending tasks and ends the work thread; later work tasks are ignored. */
    public synchronized void release() {
        mReleased = true;
        mMainHandler.removeCallbacksAndMessages(null);
        if (mWorkThread != null) {
            mWorkHandler.removeCallbacksAndMessages(null);
            mWorkThread.quit();
            mWorkThread = null;
            mWorkHandler = null;
        }
    }

    private synchronized Handler getWorkHandler() {
        if (mReleased) {
            return null;
        }
        if (mWorkHandler == null) {
            mWorkThread = new HandlerThread("QYMediaPlayer-work");
            mWorkThread.start();
            mWorkHandler = new Handler(mWorkThread.getLooper());
        }
        return mWorkHandler;
    }
}
