/*
 * Lazily builds five process-wide PingbackExecutorImpl pools (sender, scheduler, high-priority
 * scheduler, database, misc). Each accessor creates its pool on first call with double-checked
 * locking on the class monitor, then returns that same instance on every later call. Sender and
 * database pool sizes come from the CPU count clamped to 2..4, and the other pools have fixed
 * sizes. When a sender, scheduler or misc queue is full, the shared handler saves the rejected
 * runnable's pingbacks through the data source given to setDataSource. The database pool instead
 * reports the dropped pingbacks and rethrows in debug mode.
 */
package org.velreren.android.pingback.internal.executor;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.db.PingbackDataSource;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.utils.PingbackBizExceptionUtils;

class PingbackExecutorFactory {
    private static final String TAG = "PingbackManager.PingbackExecutorFactory";

    /**
     * Queue capacity for the database pool; the other pools queue at most 3000 tasks each.
     */
    private static final int DATABASE_MAX_QUEUE_LENGTH = 10000;
    private static final int ALIVE_TIME = 30;
    private static final int COMMON_MAX_QUEUE_LENGTH = 3000;
    private static final int SENDER_MAX_QUEUE_LENGTH = 3000;
    private static final int DEBUG_FACTOR = 1;

    /**
     * Any value of zero or less means not yet computed. It is only read and written from config
     * builders, which run inside the class-level synchronized blocks.
     */
    private static int sCpuCount = -1;

    /**
     * Volatile so that a thread passing the unlocked null check sees a fully constructed pool.
     */
    private static volatile ThreadPoolExecutor sSenderThreadPool;
    private static volatile ThreadPoolExecutor sSchedulerThreadPool;
    private static volatile ThreadPoolExecutor sDatabaseThreadPool;
    private static volatile ThreadPoolExecutor sMiscThreadPool;
    private static volatile ThreadPoolExecutor sHighPriorSchedulerThreadPool;

    /**
     * Read only when a rejection happens, so a source set later still applies to later rejections.
     */
    private static PingbackDataSource sDataSource;

    public static void setDataSource(PingbackDataSource source) {
        sDataSource = source;
    }

    private PingbackExecutorFactory() {
    }

    /**
     * ThreadPoolExecutor runs this on the thread that called execute. Tasks that are not
     * PingbackRunnable are dropped without being saved.
     */
    private static final RejectedExecutionHandler REQUEST_REJECTED_HANDLER = new
            RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    PingbackLog.v(TAG, "Rejected: saving rejected pingbacks.");
                    if (!(r instanceof PingbackRunnable)) {
                        return;
                    }
                    List<Pingback> pingbacks = ((PingbackRunnable) r).getPingbacks();
                    PingbackExecutorUtil.savePingbacks(pingbacks, sDataSource);
                }
            };

    @NonNull
    static ThreadPoolExecutor senderExecutor() {
        // The unlocked check skips the lock once the pool exists. The second check inside the lock
        // stops two racing threads from each building a pool.
        if (sSenderThreadPool == null) {
            synchronized (PingbackExecutorFactory.class) {
                if (sSenderThreadPool == null) {
                    sSenderThreadPool = new PingbackExecutorImpl(getSenderPoolConfig());
                }
            }
        }

        return sSenderThreadPool;
    }

    @NonNull
    static ThreadPoolExecutor schedulerExecutor() {
        if (sSchedulerThreadPool == null) {
            synchronized (PingbackExecutorFactory.class) {
                if (sSchedulerThreadPool == null) {
                    sSchedulerThreadPool = new PingbackExecutorImpl(getSchedulerPoolConfig());
                }
            }
        }

        return sSchedulerThreadPool;
    }

    @NonNull
    static ThreadPoolExecutor highPrioritySchedulerExecutor() {
        if (sHighPriorSchedulerThreadPool == null) {
            synchronized (PingbackExecutorFactory.class) {
                if (sHighPriorSchedulerThreadPool == null) {
                    sHighPriorSchedulerThreadPool = new PingbackExecutorImpl(getHighSchedulerPoolConfig());
                }
            }
        }

        return sHighPriorSchedulerThreadPool;
    }

    @NonNull
    static ThreadPoolExecutor databaseExecutor() {
        if (sDatabaseThreadPool == null) {
            synchronized (PingbackExecutorFactory.class) {
                if (sDatabaseThreadPool == null) {
                    sDatabaseThreadPool = new PingbackExecutorImpl(getDatabasePoolConfig());
                }
            }
        }

        return sDatabaseThreadPool;
    }

    @NonNull
    static ThreadPoolExecutor miscExecutor() {
        if (sMiscThreadPool == null) {
            synchronized (PingbackExecutorFactory.class) {
                if (sMiscThreadPool == null) {
                    sMiscThreadPool = new PingbackExecutorImpl(getMiscPoolConfig());
                }
            }
        }

        return sMiscThreadPool;
    }

    /**
     * Clamps the processor count, for example 8 cores gives 4 and 1 core gives 2. That yields
     * sender and database pools with 4 core and 6 maximum threads, or 2 and 4.
     */
    private static void initThreadCount() {
        if (sCpuCount <= 0) {
            sCpuCount = Runtime.getRuntime().availableProcessors();
            if (sCpuCount < 2) {
                sCpuCount = 2;
            } else if (sCpuCount > 4) {
                sCpuCount = 4;
            }
        }
    }

    private static PingbackExecutorImpl.PingbackExecutorConfig getSenderPoolConfig() {
        initThreadCount();

        // With a bounded LinkedBlockingQueue, threads beyond the core count start only once the
        // 3000-slot queue is full. Rejection happens only when the queue is full and all sCpuCount
        // + 2 threads are busy.
        return new PingbackExecutorImpl.PingbackExecutorConfig()
                .corePoolSize(sCpuCount)
                .maxPoolSize(sCpuCount + 2)
                .alive(ALIVE_TIME, TimeUnit.SECONDS)
                .namePrefix("PbReq")
                .maxinumQueueSize(COMMON_MAX_QUEUE_LENGTH)
                .rejectedExecutionHandler(REQUEST_REJECTED_HANDLER);
    }

    private static PingbackExecutorImpl.PingbackExecutorConfig getSchedulerPoolConfig() {
        // One thread with a FIFO queue, so scheduled tasks run one at a time in submission order.
        return new PingbackExecutorImpl.PingbackExecutorConfig()
                .corePoolSize(1)
                .maxPoolSize(1 * DEBUG_FACTOR)
                .alive(ALIVE_TIME, TimeUnit.SECONDS)
                .namePrefix("PbScheduler")
                .maxinumQueueSize(COMMON_MAX_QUEUE_LENGTH)
                .rejectedExecutionHandler(REQUEST_REJECTED_HANDLER);
    }

    private static PingbackExecutorImpl.PingbackExecutorConfig getHighSchedulerPoolConfig() {
        // Core size 0 still runs work, because ThreadPoolExecutor starts a worker when a task is
        // queued and none exist. That single thread exits after 30 idle seconds. highPriority
        // gives it normal priority instead of minimum.
        return new PingbackExecutorImpl.PingbackExecutorConfig()
                .corePoolSize(0)
                .maxPoolSize(1 * DEBUG_FACTOR)
                .alive(ALIVE_TIME, TimeUnit.SECONDS)
                .namePrefix("PbHigh")
                .highPriority(true)
                .maxinumQueueSize(COMMON_MAX_QUEUE_LENGTH)
                .rejectedExecutionHandler(REQUEST_REJECTED_HANDLER);
    }

    /**
     * Fixed at two threads, so the pool never grows past them and queued tasks wait.
     */
    private static PingbackExecutorImpl.PingbackExecutorConfig getMiscPoolConfig() {
        return new PingbackExecutorImpl.PingbackExecutorConfig()
                .corePoolSize(2)
                .maxPoolSize(2)
                .alive(ALIVE_TIME, TimeUnit.SECONDS)
                .namePrefix("PbMisc")
                .maxinumQueueSize(COMMON_MAX_QUEUE_LENGTH)
                .rejectedExecutionHandler(REQUEST_REJECTED_HANDLER);
    }

    private static PingbackExecutorImpl.PingbackExecutorConfig getDatabasePoolConfig() {
        initThreadCount();

        // Like the sender pool in size, but with a 10000-task queue and its own rejection policy,
        // which does not save the pingbacks.
        return new PingbackExecutorImpl.PingbackExecutorConfig()
                .corePoolSize(sCpuCount)
                .maxPoolSize(sCpuCount + 2)
                .alive(ALIVE_TIME, TimeUnit.SECONDS)
                .namePrefix("PbDb")
                .maxinumQueueSize(DATABASE_MAX_QUEUE_LENGTH)
                .rejectedExecutionHandler(new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
                        RejectedExecutionException rejectedException = new RejectedExecutionException();

                        // Stays empty for tasks that are not PingbackRunnable, or whose pingback
                        // list is null. A null list is still reported, with an empty message.
                        String exceptionMsg = "";
                        if (runnable instanceof PingbackRunnable) {
                            StringBuilder builder = new StringBuilder();
                            List<Pingback> pingbacks = ((PingbackRunnable) runnable).getPingbacks();
                            if (pingbacks != null) {
                                builder.append("Pingback lost ").append(pingbacks.size());
                            }
                            exceptionMsg = builder.toString();

                            // Only PingbackRunnable rejections are reported; other rejected tasks
                            // are reported nowhere.
                            PingbackBizExceptionUtils.report("PM_PingbackDropped", exceptionMsg, rejectedException, true);
                        }

                        // In debug mode the exception reaches the caller of execute, even for
                        // tasks that are not PingbackRunnable. Otherwise the task is silently
                        // discarded.
                        if (PingbackLog.isDebug()) {
                            throw new RuntimeException(exceptionMsg, rejectedException);
                        }
                    }
                });
    }
}
