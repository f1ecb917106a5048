package org.velreren.basecore.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A Handler on a thread of its own, named after its user; messages go to the given callback.
 */
public class WorkHandler {
    private final HandlerThread mThread;
    private final Handler mHandler;

    public WorkHandler(String name) {
        this(name, null, 0);
    }

    public WorkHandler(String name, Handler.Callback cb) {
        this(name, cb, 0);
    }

    /**
     * @param priority the thread's priority (android.os.Process values)
     */
    public WorkHandler(String name, Handler.Callback cb, int priority) {
        mThread = new HandlerThread(name, priority);
        mThread.start();
        mHandler = new Handler(mThread.getLooper(), cb);
    }

    public Handler getWorkHandler() {
        return mHandler;
    }

    public boolean isAlive() {
        return mThread.isAlive();
    }

    public boolean quit() {
        return mThread.quit();
    }
}
