package com.iqiyi.video.qyplayersdk.core;

import com.iqiyi.video.qyplayersdk.core.messages.CoreTask;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The adapter core wrapper's queue of core jobs (set the video, the user, release), run one after
 * another on a thread of their own, started with the first job. {@link #quit()} lets the jobs
 * already queued run and then ends the thread; jobs queued after it are dropped.
 */
public class MessageLooper {
    private final LinkedBlockingQueue<Object> mQueue = new LinkedBlockingQueue<>();
    private static final Object QUIT = new Object();
    private Thread mThread;
    private boolean mQuit;

    public synchronized void enqueue(CoreTask task) {
        if (task == null || mQuit) {
            return;
        }
        mQueue.offer(task);
        if (mThread == null) {
            mThread = new Thread(this::loop, "PlayerCoreMessageLooper");
            mThread.start();
        }
    }

    public synchronized void quit() {
        if (mQuit) {
            return;
        }
        mQuit = true;
        if (mThread != null) {
            mQueue.offer(QUIT);
        }
    }

    private void loop() {
        while (true) {
            Object next;
            try {
                next = mQueue.take();
            } catch (InterruptedException e) {
                return;
            }
            if (next == QUIT) {
                return;
            }
            CoreTask task = (CoreTask) next;
            try {
                task.begin();
                task.execute();
            } catch (RuntimeException e) {
                PlayerLog.logInfoFormatted("PLAY_SDK_CORE", "{MessageLooper}", "; task failed: ", task, " ", e);
            } finally {
                task.finish();
            }
        }
    }
}
