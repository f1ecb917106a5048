/*
 * Extends ThreadPoolExecutor, built from a PingbackExecutorConfig builder. It gets a
 * LinkedBlockingQueue bounded by the config's queue size, threads named and prioritised by
 * PingbackThreadFactory, and the config's rejection handler. execute only logs the current queue
 * length before delegating. Config fields keep their defaults when a setter is not called.
 */
package org.velreren.android.pingback.internal.executor;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.velreren.android.pingback.internal.logger.PingbackLog;

class PingbackExecutorImpl extends ThreadPoolExecutor {
    private static final String TAG = "PingbackManager.ExecutorImpl";

    private BlockingQueue<Runnable> mInternalQueue;
    private String mName;

    PingbackExecutorImpl(@NonNull PingbackExecutorConfig config) {
        super(config.corePoolSize,
                config.maxPoolSize,
                config.aliveTime,
                config.aliveTimeUnit,
                new LinkedBlockingQueue<Runnable>(config.maxinumQueueSize),
                new PingbackThreadFactory(config.namePrefix, config.highPriority),
                config.rejectedExecutionHandler);

        // The keep-alive time must be positive here, or ThreadPoolExecutor throws
        // IllegalArgumentException.
        if (config.corePoolSize == 0) {
            allowCoreThreadTimeOut(true);
        }

        this.mName = config.namePrefix;
        // getQueue returns the queue passed to super, kept here for logging.
        this.mInternalQueue = getQueue();
    }

    @Override
    public void execute(Runnable command) {
        // The size is read before submission, so it excludes the task being added.
        PingbackLog.d(TAG, mName, " Queue size: ", mInternalQueue.size());
        super.execute(command);
    }

    private static class PingbackThreadFactory implements ThreadFactory {
        /**
         * Guarded by the synchronized newThread, so names from one factory never repeat, for
         * example "PbReq-0" then "PbReq-1".
         */
        private int mThreadCounter = 0;
        private String mName = "PbThread-";
        private boolean mHightPriority;

        PingbackThreadFactory(String name, boolean hightPriority) {
            // A null or empty prefix keeps the default, giving names such as "PbThread--0".
            if (!TextUtils.isEmpty(name)) {
                this.mName = name;
            }
            this.mHightPriority = hightPriority;
        }

        @Override
        public synchronized Thread newThread(@NonNull Runnable r) {
            String threadName = mName + "-" + mThreadCounter;
            Thread thread = new Thread(null, r, threadName);
            mThreadCounter++;
            // Normal-priority threads only for high-priority pools; all others get the lowest
            // priority.
            thread.setPriority(mHightPriority ? Thread.NORM_PRIORITY : Thread.MIN_PRIORITY);
            return thread;
        }
    }

    /**
     * 配置参数，针对 corePoolSize(线程数量) 与 queueSize（队列长度）巧妙设置
     */
    static class PingbackExecutorConfig {
        private int corePoolSize = 1;
        private int maxPoolSize = 1;
        private int aliveTime = 30;
        private TimeUnit aliveTimeUnit = TimeUnit.SECONDS;
        /**
         * Must be positive, or LinkedBlockingQueue throws IllegalArgumentException.
         */
        private int maxinumQueueSize = 1000;
        private boolean highPriority = false;
        private String namePrefix = "Pingback";
        /**
         * ThreadPoolExecutor throws NullPointerException on a null handler, so every config passed
         * to the constructor must set one.
         */
        private RejectedExecutionHandler rejectedExecutionHandler = null;

        PingbackExecutorConfig() {

        }

        PingbackExecutorConfig corePoolSize(int size) {
            corePoolSize = size;
            return this;
        }

        PingbackExecutorConfig maxPoolSize(int size) {
            maxPoolSize = size;
            return this;
        }

        PingbackExecutorConfig alive(int time, TimeUnit unit) {
            aliveTime = time;
            aliveTimeUnit = unit;
            return this;
        }

        PingbackExecutorConfig maxinumQueueSize(int size) {
            maxinumQueueSize = size;
            return this;
        }

        PingbackExecutorConfig rejectedExecutionHandler(RejectedExecutionHandler handler) {
            rejectedExecutionHandler = handler;
            return this;
        }

        PingbackExecutorConfig namePrefix(String name) {
            namePrefix = name;
            return this;
        }

        PingbackExecutorConfig highPriority(boolean priory) {
            highPriority = priory;
            return this;
        }
    }
}
