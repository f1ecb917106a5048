/*
 * Runs submitted tasks one at a time, in submission order, on a single non-daemon thread named
 * #turbo-N. The queue is unbounded, and the core thread may time out, so the worker exits after 5
 * idle seconds and the next submit makes a fresh thread with a higher number.
 */
package com.velreren.multilink.turbo;

import com.velreren.multilink.MultiLinkManager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TurboExecutor {

    private static ThreadPoolExecutor executor = createExecutor();

    public static void submitTask(Runnable task) {
        if (executor != null) {
            // submit wraps the task in a Future that is thrown away, so an exception the task
            // throws stays in it and never reaches the thread.
            executor.submit(task);
        }
    }

    private static ThreadPoolExecutor createExecutor() {
        ThreadPoolExecutor excutor = new ThreadPoolExecutor(1, 1, 5, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new TurboThreadFactory());
        excutor.allowCoreThreadTimeOut(true);
        return excutor;
    }

    static class TurboThreadFactory implements ThreadFactory {

        private final AtomicInteger threadCounter = new AtomicInteger(1);

        private final ThreadGroup threadGroup;

        private final String namePrefix;

        TurboThreadFactory() {
            final Thread currentThread = Thread.currentThread();
            threadGroup = currentThread.getThreadGroup();
            namePrefix = "#turbo-";
        }

        @Override
        public Thread newThread(final Runnable runnable) {
            final Thread t = new Thread(threadGroup, runnable, namePrefix + threadCounter.getAndIncrement(), 0);

            // A new Thread inherits daemon status and priority from whichever thread calls
            // newThread, so both are reset here.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }

            LogUtil2.logInfo(MultiLinkManager.TAG, "create thread " + t.getName());

            return t;
        }
    }

}
