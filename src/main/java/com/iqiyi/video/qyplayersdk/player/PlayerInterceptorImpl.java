package com.iqiyi.video.qyplayersdk.player;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The scheduler QYPlayerController hands its parts (the proxy, the progress tracker, subtitles,
 * ads, preload): it runs their tasks on the main thread through the controller's
 * {@link MainThreadRunner} and remembers what it posted, so that {@link #stopLoop()} and
 * {@link #clearAll()} drop its own pending tasks and no others. It stays usable afterwards.
 */
class PlayerInterceptorImpl implements PlayerHandler {
    private final MainThreadRunner mRunner;
    private final Set<Runnable> mPending = Collections.synchronizedSet(new HashSet<Runnable>());

    PlayerInterceptorImpl(MainThreadRunner runner) {
        mRunner = runner;
    }

    @Override
    public void startLoop() {
        // Tasks run on the main thread's loop, which is always running.
    }

    @Override
    public void stopLoop() {
        clearAll();
    }

    @Override
    public void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    @Override
    public void postIdle(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    @Override
    public void postUrgent(Runnable runnable) {
        postAtFront(runnable);
    }

    @Override
    public void postAtFront(Runnable runnable) {
        if (runnable != null) {
            mPending.add(runnable);
            mRunner.postAtFront(wrap(runnable));
        }
    }

    @Override
    public void postDelayed(Runnable task, long delayMillis) {
        if (task != null) {
            mPending.add(task);
            mRunner.postDelayed(wrap(task), delayMillis);
        }
    }

    @Override
    public void removeDelayedCallbacks(Runnable task, long delayMillis) {
        removeCallbacks(task);
    }

    @Override
    public void removeCallbacks(Runnable task) {
        if (task != null) {
            mPending.remove(task);
        }
    }

    @Override
    public void clearAll() {
        mPending.clear();
    }

    /** The task runs only if it is still pending (not removed or cleared) when its turn comes. */
    private Runnable wrap(final Runnable task) {
        return new Runnable() {
            @Override
            public void run() {
                if (mPending.remove(task)) {
                    task.run();
                }
            }
        };
    }
}
