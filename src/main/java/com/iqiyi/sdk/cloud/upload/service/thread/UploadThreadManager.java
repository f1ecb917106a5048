/*
 * Lazily created singleton that runs upload work on a background ThreadPoolExecutor; post hands a
 * Runnable to the pool and returns at once.
 */
package com.iqiyi.sdk.cloud.upload.service.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UploadThreadManager {

    private static final int CORE_POOL_SIZE = 3;
    private static final int MAXIMUM_POOL_SIZE = 8;
    private static final int KEEP_ALIVE_TIME = 120;
    private static final TimeUnit TIME_UNIT = TimeUnit.SECONDS;
    /**
     * The queue is unbounded, so once the three core threads are busy, new tasks wait here instead
     * of starting extra threads, and execute does not reject them for lack of room.
     */
    private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<>();

    private ThreadPoolExecutor mThreadPoolExecutor;

    public static UploadThreadManager getInstance() {
        return MangerHolder.sIntance;
    }

    private static class MangerHolder {
        private static final UploadThreadManager sIntance = new UploadThreadManager();
    }

    private UploadThreadManager() {
        mThreadPoolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_TIME,
                TIME_UNIT,
                WORK_QUEUE);
    }

    public void post(Runnable runnable) {
        mThreadPoolExecutor.execute(runnable);
    }
}
