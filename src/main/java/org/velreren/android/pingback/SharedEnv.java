package org.velreren.android.pingback;

import android.content.Context;

import androidx.annotation.Nullable;

import org.velreren.android.pingback.internal.PingbackConfig;
import org.velreren.android.pingback.internal.PingbackMonitor;
import org.velreren.android.pingback.internal.db.PingbackDataSource;
import org.velreren.android.pingback.internal.db.PingbackDbDataSource;
import org.velreren.android.pingback.internal.executor.PingbackExecutorUtil;

/**
 * What all the managers of the process share: the stores, the monitor and the delay clock.
 */
final class SharedEnv {
    private static final int MAX_GUARANTEED = 10000;

    private volatile PingbackDataSource mPingbackDataSource;
    private final PingbackDataSource mMmkvDataSource;
    private final PingbackMonitor mPingbackMonitor;
    private final DelayManager mScheduleManager;

    /**
     * Without a context there is no store: pingbacks are then only sent, never kept.
     */
    SharedEnv(@Nullable Context context) {
        if (context != null) {
            mPingbackDataSource = new PingbackDbDataSource(context, PingbackDbDataSource.TABLE_PINGBACK, PingbackConfig.getMaxDbCount());
            mMmkvDataSource = new PingbackDbDataSource(context, PingbackDbDataSource.TABLE_GUARANTEED, MAX_GUARANTEED);
        } else {
            mMmkvDataSource = null;
        }
        PingbackExecutorUtil.setDataSource(mPingbackDataSource);
        mPingbackMonitor = new PingbackMonitor();
        mScheduleManager = new DelayManager();
    }

    @Nullable
    PingbackDataSource getPingbackDataSource() {
        return mPingbackDataSource;
    }

    void setPingbackDataSource(PingbackDataSource dataSource) {
        mPingbackDataSource = dataSource;
        PingbackExecutorUtil.setDataSource(dataSource);
    }

    /**
     * The store of the guaranteed pingbacks.
     */
    @Nullable
    PingbackDataSource getMmkvDataSource() {
        return mMmkvDataSource;
    }

    PingbackMonitor getPingbackMonitor() {
        return mPingbackMonitor;
    }

    DelayManager getScheduleManager() {
        return mScheduleManager;
    }
}
