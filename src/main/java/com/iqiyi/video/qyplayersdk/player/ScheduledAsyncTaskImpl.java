package com.iqiyi.video.qyplayersdk.player;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A user's view of the player's {@link ScheduledAsyncTaskExecutor}: it remembers the main thread
 * tasks it posted, so that {@link #cancelAllMainThreadTasks()} takes back those and no others.
 */
class ScheduledAsyncTaskImpl implements IScheduledAsyncTask {
    private final ScheduledAsyncTaskExecutor mExecutor;
    private final Set<Runnable> mMainTasks = Collections.synchronizedSet(new HashSet<Runnable>());

    ScheduledAsyncTaskImpl(ScheduledAsyncTaskExecutor executor) {
        mExecutor = executor;
    }

    @Override
    public void executeInMainThread(Runnable task) {
        executeInMainThread(task, 0);
    }

    @Override
    public void executeInMainThread(final Runnable task, long delayMillis) {
        if (task == null || mExecutor == null) {
            return;
        }
        mMainTasks.add(task);
        mExecutor.executeInMainThread(task, delayMillis);
    }

    @Override
    public void cancelInMainThread(Runnable task) {
        if (task == null || mExecutor == null) {
            return;
        }
        mMainTasks.remove(task);
        mExecutor.removeFromMainThread(task);
    }

    @Override
    public void cancelAllMainThreadTasks() {
        Runnable[] tasks;
        synchronized (mMainTasks) {
            tasks = mMainTasks.toArray(new Runnable[0]);
            mMainTasks.clear();
        }
        if (mExecutor != null) {
            for (Runnable task : tasks) {
                mExecutor.removeFromMainThread(task);
            }
        }
    }

    @Override
    public void executeInWorkThread(Runnable task) {
        executeInWorkThread(task, 0);
    }

    @Override
    public void executeInWorkThread(Runnable task, long delayMillis) {
        if (mExecutor != null) {
            mExecutor.executeInWorkThread(task, delayMillis);
        }
    }

    @Override
    public void cancelInWorkThread(Runnable task) {
        if (mExecutor != null) {
            mExecutor.removeFromWorkThread(task);
        }
    }
}
