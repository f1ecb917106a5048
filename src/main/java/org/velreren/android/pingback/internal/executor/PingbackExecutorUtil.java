package org.velreren.android.pingback.internal.executor;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.db.DbSaveOrUpdateCallback;
import org.velreren.android.pingback.internal.db.PingbackDataSource;
import org.velreren.android.pingback.internal.logger.PingbackLog;

/**
 * The SDK's threads: preprocessing and scheduling one at a time, sending, storing and the rest.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class PingbackExecutorUtil {
    private static final String TAG = "PingbackManager.Executor";
    private static volatile org.velreren.android.pingback.executor.PingbackExecutorFactory sHostFactory;

    private PingbackExecutorUtil() {
    }

    public static void setExecutorFactory(org.velreren.android.pingback.executor.PingbackExecutorFactory factory) {
        sHostFactory = factory;
    }

    /**
     * The store that rejected pingbacks are saved to.
     */
    public static void setDataSource(PingbackDataSource dataSource) {
        PingbackExecutorFactory.setDataSource(dataSource);
    }

    /**
     * Interception, parameters and schema of newly added pingbacks, in the order added.
     */
    public static void preprocess(Runnable runnable) {
        PingbackExecutorFactory.schedulerExecutor().execute(runnable);
    }

    public static void post(Runnable runnable) {
        PingbackExecutorFactory.schedulerExecutor().execute(runnable);
    }

    public static void postHighPriority(Runnable runnable) {
        PingbackExecutorFactory.highPrioritySchedulerExecutor().execute(runnable);
    }

    /**
     * Network requests; on the host's executor when it gave one.
     */
    public static void send(Runnable runnable) {
        org.velreren.android.pingback.executor.PingbackExecutorFactory hostFactory = sHostFactory;
        Executor executor = hostFactory == null ? null : hostFactory.getSenderExecutor();
        if (executor == null) {
            executor = PingbackExecutorFactory.senderExecutor();
        }
        executor.execute(runnable);
    }

    public static void executeDatabaseTask(Runnable runnable) {
        PingbackExecutorFactory.databaseExecutor().execute(runnable);
    }

    public static void executeMiscTasks(Runnable runnable) {
        PingbackExecutorFactory.miscExecutor().execute(runnable);
    }

    public static void savePingbacks(@Nullable List<Pingback> pingbacks, @Nullable PingbackDataSource dataSource) {
        savePingbacksWithCallback(pingbacks, dataSource, null);
    }

    /**
     * Stores on the database thread, then tells the callback; a missing store counts as a failure.
     */
    public static void savePingbacksWithCallback(@Nullable final List<Pingback> pingbacks,
                                                 @Nullable final PingbackDataSource dataSource,
                                                 @Nullable final DbSaveOrUpdateCallback callback) {
        if (pingbacks == null || pingbacks.isEmpty()) {
            return;
        }
        try {
            executeDatabaseTask(new PingbackRunnable(pingbacks) {
                @Override
                public void run() {
                    boolean saved = dataSource != null && dataSource.saveOrUpdate(pingbacks);
                    PingbackLog.v(TAG, "Saved ", pingbacks.size(), ": ", saved);
                    if (callback == null) {
                        return;
                    }
                    if (saved) {
                        callback.onSuccess(pingbacks);
                    } else {
                        callback.onFailure(pingbacks, dataSource == null ? "no data source" : "save failed");
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            PingbackLog.e(TAG, e);
            if (callback != null) {
                callback.onFailure(pingbacks, "rejected");
            }
        }
    }
}
