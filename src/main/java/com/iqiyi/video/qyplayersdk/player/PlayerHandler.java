/*
 * Declares a task queue for player work: start and stop its loop, post runnables normally, when
 * idle, urgently, at the front or delayed, and remove them.
 */
package com.iqiyi.video.qyplayersdk.player;

public interface PlayerHandler {

    void startLoop();

    void stopLoop();

    void post(Runnable runnable);

    void postIdle(Runnable runnable);

    void postUrgent(Runnable runnable);

    void postAtFront(Runnable runnable);

    void postDelayed(Runnable task, long delayMillis);

    void removeDelayedCallbacks(Runnable task, long delayMillis);

    void removeCallbacks(Runnable task);

    /** Drops every task still pending. */
    void clearAll();
}
