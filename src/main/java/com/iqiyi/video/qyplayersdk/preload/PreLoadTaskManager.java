/*
 * Runs a preload either after a delay or at once. start posts a shared Runnable to the worker
 * thread. When it fires, trigger first calls stop, which cancels any pending post and the current
 * PreLoad, and then starts a fresh preload. After release, the manager holds nothing and must not
 * be used.
 */
package com.iqiyi.video.qyplayersdk.preload;

import com.iqiyi.video.qyplayersdk.player.IScheduledAsyncTask;

final class PreLoadTaskManager {
    private PreLoad mPreLoad;
    private IScheduledAsyncTask mIScheduledAsyncTask;
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            trigger();
        }
    };

    PreLoadTaskManager(PreLoad preLoad, IScheduledAsyncTask scheduledAsyncTask) {
        mPreLoad = preLoad;
        mIScheduledAsyncTask = scheduledAsyncTask;
    }

    private void doPreLoad() {
        if (mPreLoad != null) {
            // This flag is cleared because trigger always calls stop first. If it stayed set,
            // SysCorePreLoad's success callback would drop the result.
            mPreLoad.mCanceled = false;
            mPreLoad.doPreload();
        }
    }

    void stop() {
        if (mIScheduledAsyncTask != null) {
            mIScheduledAsyncTask.cancelInWorkThread(mRunnable);
        }

        if (mPreLoad != null) {
            mPreLoad.cancel();
        }
    }

    /**
     * 隔delay毫秒后触发预加载
     *
     * @param delay 延时毫秒数
     */
    void start(long delay) {
        // There is no null check, so calling this after release, which nulls the scheduler,
        // throws.
        mIScheduledAsyncTask.executeInWorkThread(mRunnable, delay);
    }

    /**
     * 触发预加载
     */
    void trigger() {
        stop();
        doPreLoad();
    }

    /**
     * 释放加载策略消耗的资源
     */
    public void release() {
        stop();

        if (mIScheduledAsyncTask != null) {
            mIScheduledAsyncTask.cancelAllMainThreadTasks();
        }
        mIScheduledAsyncTask = null;

        mPreLoad.release();
        mPreLoad = null;

        mRunnable = null;
    }
}
