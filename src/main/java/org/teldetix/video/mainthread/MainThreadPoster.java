/*
 * Hands runnables to a handler bound to the main looper, so they run on the Android main thread
 * whichever thread posts them. The holder class creates the single instance lazily, on the first
 * getInstance call.
 */
package org.teldetix.video.mainthread;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

/**
 * 在Android主线程执行任务
 */
public class MainThreadPoster {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * In debug builds, a construction made after the holder's instance exists throws. During the
     * holder's own initialization INSTANCE is still null, so that first construction passes.
     */
    private MainThreadPoster() {
        if (SingletonHolder.INSTANCE != null && PlayerLog.isDebug()) {
            throw new IllegalStateException("Already instantiated");
        }
    }

    public static MainThreadPoster getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** Runs the task on the main thread before the tasks already waiting there. */
    public void postAtFrontOfQueue(Runnable runnable) {
        mainHandler.postAtFrontOfQueue(runnable);
    }

    private static class SingletonHolder {
        private static final MainThreadPoster INSTANCE = new MainThreadPoster();
    }
}
