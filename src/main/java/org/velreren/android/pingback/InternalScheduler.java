package org.velreren.android.pingback;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.internal.PingbackConfig;
import org.velreren.android.pingback.internal.PingbackMonitor;
import org.velreren.android.pingback.internal.PrivacyCheckerUtils;
import org.velreren.android.pingback.internal.db.PingbackDataSource;
import org.velreren.android.pingback.internal.executor.PingbackExecutorUtil;
import org.velreren.android.pingback.internal.executor.PingbackRunnable;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.utils.PingbackNetworkUtils;
import org.velreren.android.pingback.utils.PingbackDbUtils;

/**
 * Delivery of the pingbacks of all managers: undelayed ones are sent at once, delayed ones wait in
 * the store until the delay clock ({@link DelayManager}) calls their time. A failed delivery is
 * stored and tried again on the next sweep of the store, until its retries are used up (a
 * guaranteed pingback is kept until it goes through). Before the user agreed to the privacy terms
 * nothing is sent; pingbacks wait in the store.
 */
final class InternalScheduler {
    private static final String TAG = "PingbackManager.Scheduler";
    /**
     * Pingbacks read from the store a round.
     */
    private static final int SWEEP_LIMIT = 100;

    private static volatile InternalScheduler sInstance;

    private final Context mContext;
    private final SharedEnv mEnv;
    /**
     * Stored pingbacks being delivered (by uuid), so that a sweep does not send them twice.
     */
    private final Set<String> mInFlight = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final Runnable mSweep = new Runnable() {
        @Override
        public void run() {
            performDbSweepingDelivery();
        }
    };

    private InternalScheduler(@Nullable Context context) {
        mContext = context == null ? null : context.getApplicationContext();
        mEnv = new SharedEnv(mContext);
    }

    static InternalScheduler getInstance(@Nullable Context context) {
        if (sInstance == null) {
            synchronized (InternalScheduler.class) {
                if (sInstance == null) {
                    sInstance = new InternalScheduler(context);
                }
            }
        }
        return sInstance;
    }

    SharedEnv getEnv() {
        return mEnv;
    }

    void setPingbackDataSource(PingbackDataSource dataSource) {
        mEnv.setPingbackDataSource(dataSource);
    }

    @Nullable
    private PingbackDataSource storeOf(@NonNull Pingback pingback) {
        PingbackDataSource guaranteed = mEnv.getMmkvDataSource();
        return PingbackDbUtils.isHandlePingbackByMmkv(pingback) && guaranteed != null ? guaranteed : mEnv.getPingbackDataSource();
    }

    private boolean store(@NonNull Pingback pingback) {
        PingbackDataSource dataSource = storeOf(pingback);
        return dataSource != null && dataSource.saveOrUpdateOne(pingback);
    }

    private void unstore(@NonNull Pingback pingback) {
        PingbackDataSource dataSource = storeOf(pingback);
        if (dataSource != null && pingback.getId() > 0) {
            dataSource.delete(Collections.singletonList(pingback));
        }
    }

    /**
     * Takes a preprocessed pingback: a delayed one is stored for its time, the others are sent.
     *
     * @param entry which path handed it over (for the monitors)
     * @param delay extra wait before it is handled, in milliseconds
     */
    void schedule(final int entry, @NonNull final Pingback pingback, long delay) {
        if (delay > 0) {
            mEnv.getScheduleManager().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    schedule(entry, pingback, 0L);
                }
            }, delay);
            return;
        }
        mEnv.getPingbackMonitor().onHandlePingback(pingback, entry);
        if (pingback.isDelay()) {
            pingback.updateSendTargetTime();
            long targetTime = pingback.getSendTargetTimeMillis();
            if (store(pingback)) {
                mEnv.getScheduleManager().add(targetTime);
                pingback.recycle();
                return;
            }
            PingbackLog.w(TAG, "Delayed pingback not stored, sending now: ", pingback);
        }
        sendPingback(Collections.singletonList(pingback));
    }

    /**
     * Sends each pingback on the sender threads.
     */
    void sendPingback(@Nullable List<Pingback> pingbacks) {
        if (pingbacks == null || pingbacks.isEmpty()) {
            return;
        }
        if (!PrivacyCheckerUtils.isPrivacyAgreed()) {
            PingbackLog.d(TAG, "Privacy not agreed, keeping ", pingbacks.size());
            for (Pingback pingback : pingbacks) {
                store(pingback);
                mInFlight.remove(pingback.getUuidValue());
                pingback.recycle();
            }
            return;
        }
        final PingbackMonitor monitor = mEnv.getPingbackMonitor();
        monitor.beforeSend(pingbacks);
        for (final Pingback pingback : pingbacks) {
            PingbackRunnable task = new PingbackRunnable(pingback) {
                @Override
                public void run() {
                    deliver(pingback, monitor);
                }
            };
            if (pingback.isHighPriority()) {
                PingbackExecutorUtil.postHighPriority(task);
            } else {
                PingbackExecutorUtil.send(task);
            }
        }
    }

    private void deliver(@NonNull Pingback pingback, @NonNull PingbackMonitor monitor) {
        List<Pingback> one = Collections.singletonList(pingback);
        int code = PingbackSender.send(pingback);
        try {
            if (code >= 200 && code < 300) {
                monitor.onSuccess(one);
                unstore(pingback);
            } else {
                monitor.onFailure(one);
                if (pingback.onDeliveryFailed()) {
                    monitor.onRetry(pingback, code);
                    if (store(pingback)) {
                        scheduleNextDbSweepingDelivery();
                    }
                } else {
                    monitor.onDiscard(pingback, code);
                    unstore(pingback);
                }
            }
        } finally {
            mInFlight.remove(pingback.getUuidValue());
            pingback.recycle();
        }
    }

    void scheduleForClientStart() {
        performDbSweepingDelivery();
    }

    /**
     * Sends what the store holds that is due now.
     */
    void performDbSweepingDelivery() {
        handlePingbackScheduled(System.currentTimeMillis());
    }

    /**
     * Sends, when online, what the stores hold that is due by {@code targetTime}; what stays is
     * swept again later.
     */
    void handlePingbackScheduled(final long targetTime) {
        PingbackExecutorUtil.executeDatabaseTask(new Runnable() {
            @Override
            public void run() {
                Context context = mContext != null ? mContext : PingbackContextHolder.getContext();
                if (!PingbackNetworkUtils.isNetAvailable(context)) {
                    return;
                }
                List<Pingback> due = new ArrayList<>();
                int left = 0;
                for (PingbackDataSource dataSource : new PingbackDataSource[]{mEnv.getMmkvDataSource(), mEnv.getPingbackDataSource()}) {
                    if (dataSource == null) {
                        continue;
                    }
                    for (Pingback pingback : dataSource.queryDue(targetTime, SWEEP_LIMIT)) {
                        if (mInFlight.add(pingback.getUuidValue())) {
                            due.add(pingback);
                        }
                    }
                    left += dataSource.count();
                }
                mEnv.getScheduleManager().stripAndReset(targetTime);
                PingbackLog.v(TAG, "Sweeping ", due.size(), " of ", left);
                sendPingback(due);
                if (left > due.size()) {
                    scheduleNextDbSweepingDelivery();
                }
            }
        });
    }

    void scheduleNextDbSweepingDelivery() {
        mEnv.getScheduleManager().getHandler().removeCallbacks(mSweep);
        mEnv.getScheduleManager().getHandler().postDelayed(mSweep, PingbackConfig.getDbSweepingInterval());
    }

    void cancel() {
        mEnv.getScheduleManager().getHandler().removeCallbacks(mSweep);
        mEnv.getScheduleManager().cancelAll();
    }
}
