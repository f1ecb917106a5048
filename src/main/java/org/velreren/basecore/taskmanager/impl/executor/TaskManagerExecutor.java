package org.velreren.basecore.taskmanager.impl.executor;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.basecore.taskmanager.Task;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * The task manager's threads: a pool of background threads (as many as the processors, idle ones
 * end after 30 s) and the main thread's handler.
 */
public class TaskManagerExecutor implements TaskExecutor {

    private static final TaskManagerExecutor INSTANCE = new TaskManagerExecutor();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mBackground;

    public static TaskManagerExecutor getInstance() {
        return INSTANCE;
    }

    private TaskManagerExecutor() {
        int threads = Math.max(2, Runtime.getRuntime().availableProcessors());
        final AtomicInteger count = new AtomicInteger();
        ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r, "TaskManager-" + count.incrementAndGet());
            }
        });
        executor.allowCoreThreadTimeOut(true);
        mBackground = executor;
    }

    @Override
    public void executeOnBackgroundThread(@NonNull Runnable runnable) {
        mBackground.execute(runnable);
    }

    @Override
    public void postToMainThread(@NonNull Runnable runnable) {
        mMainHandler.post(runnable);
    }

    @Override
    public void executeDirect(@NonNull Task task) {
        try {
            task.doTask();
        } catch (RuntimeException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }
}
