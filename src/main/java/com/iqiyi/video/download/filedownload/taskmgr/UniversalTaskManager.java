/*
 * Task manager whose concurrency limits are copied from a TaskConfig in the constructor: a
 * minimum, a maximum and a load factor. isFullParallel is the negation of isBelowLoadFactor, which
 * weighs the running tasks against those limits and the pending queue. hasTaskRunning answers true
 * only once the running count reaches the maximum while mIsWorking is set.
 */
package com.iqiyi.video.download.filedownload.taskmgr;

import com.iqiyi.video.download.filedownload.config.TaskConfig;

import org.velreren.video.module.download.exbean.ITaskBean;

/**
 * 支持并发和串行的通用任务管理
 */
public class UniversalTaskManager<B extends ITaskBean> extends BaseFileTaskManager {
    /**
     * 每次可以并发的最小任务数
     */
    private int mMinConsumerCount;
    /**
     * 每次可以并发的最大任务数
     */
    private int mMaxConsumerCount;
    /**
     * 最大并发数扩张因子
     *
     * @see #isFullParallel()
     */
    private int mLoadFactor;

    public UniversalTaskManager(TaskConfig taskConfig) {
        super("UniversalTaskManager");
        mMinConsumerCount = taskConfig.getMinConsumerCount();
        mMaxConsumerCount = taskConfig.getMaxConsumerCount();
        mLoadFactor = taskConfig.getLoadFactor();
    }

    private boolean canAddMoreConsumers() {
        return mCurrentExecuted.size() < getMaxConsumerCount();
    }
    private int getMaxConsumerCount() {
        return mMaxConsumerCount;
    }
    private int getMinConsumerCount() {
        return mMinConsumerCount;
    }
    private int getLoadFactor() {
        return mLoadFactor;
    }
    private boolean isBelowLoadFactor() {
        //最少得保障设定的并发数量
        int consumerCount = mCurrentExecuted.size();
        // Below the guaranteed count there is always room, e.g. minimum 2 with one task running.
        // Otherwise take load factor 3, maximum 5 and two running: with five queued, 3*2=6 is
        // below 2+5=7 and 2<5, so another consumer is allowed. With three queued, 6 is not below
        // 5, so the manager reports itself full.
        if (consumerCount < getLoadThreadCount() ) {
            return true;
        } else if (getLoadFactor() * consumerCount < (mCurrentExecuted.size() + mTobeExecuted.size())){
            if (consumerCount < getMaxConsumerCount()) {
                return true;
            }
        }

        return false;
    }

    /**
     * 需要保障的最少并发数，最多为4
     */
    private int getLoadThreadCount() {
        // Example: a configured minimum of 6 yields 4, and a minimum of 2 yields 2.
        return Math.min(4, getMinConsumerCount());
    }

    @Override
    public boolean hasTaskRunning() {
        return mCurrentExecuted != null && mCurrentExecuted.size() >= getMaxConsumerCount() && mIsWorking;
    }

    @Override
    public boolean isEmptyParallel() {
        return mCurrentExecuted.size() == 0;
    }

    @Override
    public boolean isFullParallel() {
        return !isBelowLoadFactor();
    }
}
