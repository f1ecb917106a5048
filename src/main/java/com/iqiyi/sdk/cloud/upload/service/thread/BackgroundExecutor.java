/*
 * Process-wide thread pool for background work: getInstance returns the single instance, created
 * lazily through the holder class, and execute hands each Runnable to that pool.
 */
package com.iqiyi.sdk.cloud.upload.service.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor {

    private ThreadPoolExecutor executor;

    private static final TimeUnit KEEP_ALIVE_UNIT= TimeUnit.SECONDS;
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();

    public static BackgroundExecutor getInstance() {
        return BackgroundHolder.instance;
    }

    private BackgroundExecutor() {
        // The pool has three core threads and up to eight threads in all, and idle extra threads
        // end after 120 seconds. Because the queue has no bound, work waits in the queue once
        // three threads are busy and no further threads are started.
        executor = new ThreadPoolExecutor(3, 8, 120, KEEP_ALIVE_UNIT, workQueue);
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    private static class BackgroundHolder {
        private static final BackgroundExecutor instance = new BackgroundExecutor();
    }


}
