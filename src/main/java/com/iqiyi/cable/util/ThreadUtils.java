/*
 * Gives helpers for the main thread and a shared background pool. isUiThread compares loopers, and
 * runOnUiThread posts to a handler bound to the main looper. execute wraps each task so the pool
 * thread carries the given name while the task runs, then gets its old name back. Default holds
 * the executor that does the work.
 */
package com.iqiyi.cable.util;

import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;

import com.iqiyi.cable.CableInitializer;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtils {

    /**
     * Bound to the main looper, so posted runnables run on the main thread in the order they were
     * posted.
     */
    private static Handler sUIHandler = new Handler(Looper.getMainLooper());

    public static boolean isUiThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static void runOnUiThread(Runnable runnable) {
        sUIHandler.post(runnable);
    }

    private static final Default sPool = new Default();

    /**
     * Runs the task on Cable's pool, on a thread that carries the given name while it runs.
     */
    public static void execute(final Runnable runnable, final String name) {
        sPool.execute(new Runnable() {
            @Override
            public void run() {
                Thread thread = Thread.currentThread();
                String oldName = thread.getName();
                // A null name leaves the thread's pool name in place.
                if (name != null) {
                    thread.setName(name);
                }
                try {
                    runnable.run();
                } finally {
                    // The name is restored in finally, so a reused pool thread goes back to its
                    // pool name even if the task throws.
                    thread.setName(oldName);
                }
            }
        });
    }

    public static class Default implements CableInitializer.IThreadPool {

        private final AtomicInteger index = new AtomicInteger(1);
        /**
         * No core threads, an unbounded maximum and a SynchronousQueue mean no task waits in a
         * queue: each task goes to an idle thread or a new one, and idle threads end after 60
         * seconds.
         */
        private final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(final @NonNull Runnable r) {
                // Threads are numbered from 1 upward, e.g. "ThreadUtils.Default#1".
                return new Thread(r, "ThreadUtils.Default#" + index.getAndIncrement());
            }
        }, new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(final Runnable r, final ThreadPoolExecutor e) {
                // A rejected task is only logged and never runs.
                LogUtils.w("ThreadPool", "rejectedExecution");
            }
        });

        void execute(Runnable runnable) {
            executor.execute(runnable);
        }
    }
}
