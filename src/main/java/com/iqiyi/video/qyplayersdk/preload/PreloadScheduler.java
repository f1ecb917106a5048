/*
 * Runs a PreloadTask on the player handler. Both a delayed post and an immediate reschedule first
 * drop any pending run and mark the task cancelled, then clear the flag and call doPreload.
 */
package com.iqiyi.video.qyplayersdk.preload;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.player.PlayerHandler;

/**
 * Preload Scheduler.
 */
final class PreloadScheduler {
    private PreloadTask task;
    private PlayerHandler handler;
    /**
     * Posted by postPreload; when it fires it calls reschedule, so a delayed run also clears older
     * posts first.
     */
    private Runnable preloadRunnable = new Runnable() {
        @Override
        public void run() {
            reschedule();
        }
    };

    PreloadScheduler(PreloadTask task, PlayerHandler playerHandler) {
        this.task = task;
        handler = playerHandler;
    }

    private void runPreload() {
        if (task != null) {
            task.cancelled = false;
            task.doPreload();
        }
    }

    void postPreload(long delayMs) {
        handler.postDelayed(preloadRunnable, delayMs);
    }

    void cancelPending() {
        if (handler != null) {
            handler.removeCallbacks(preloadRunnable);
        }
        if (task != null) {
            task.markCancelled();
        }
    }

    void reschedule() {
        cancelPending();
        runPreload();
    }

    void setTask(@NonNull PreloadTask task) {
        final PreloadTask oTask = this.task;
        if (null != oTask) {
            oTask.markCancelled();
        }
        this.task = task;
    }

    /**
     * Afterwards the scheduler holds no handler, task or runnable and cannot be used again;
     * startLoop is called on the handler before it is dropped.
     */
    public void release() {
        cancelPending();
        if (handler != null) {
            handler.startLoop();
        }
        handler = null;
        task.release();
        task = null;
        preloadRunnable = null;
    }
}
