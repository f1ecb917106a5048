package com.iqiyi.video.qyplayersdk.player;

/**
 * Runs the player's tasks on the main thread or on the player's work thread, now or after a
 * delay, and takes them back. What one user posted on the main thread can be cancelled at once.
 */
public interface IScheduledAsyncTask {

    void executeInMainThread(Runnable task);

    void executeInMainThread(Runnable task, long delayMillis);

    void cancelInMainThread(Runnable task);

    /** Cancels every main thread task posted through this scheduler. */
    void cancelAllMainThreadTasks();

    void executeInWorkThread(Runnable task);

    void executeInWorkThread(Runnable task, long delayMillis);

    void cancelInWorkThread(Runnable task);
}
