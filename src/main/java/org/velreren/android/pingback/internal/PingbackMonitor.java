package org.velreren.android.pingback.internal;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.List;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.monitor.IPingbackMonitor;
import org.velreren.android.pingback.internal.monitor.Monitors;

/**
 * Hands each step of a pingback's life to the SDK's monitors. A monitor that throws is logged and
 * does not stop the others.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class PingbackMonitor implements IPingbackMonitor {
    private static final String TAG = "PingbackManager.Monitor";
    private final List<IPingbackMonitor> mMonitors = Monitors.init(2);

    @Override
    public String getName() {
        return "PingbackMonitor";
    }

    @Override
    public void start() {
        for (IPingbackMonitor monitor : mMonitors) {
            try {
                monitor.start();
            } catch (RuntimeException e) {
                PingbackLog.e(TAG, e);
            }
        }
    }

    @Override
    public void onAdd(@Nullable Pingback pingback) {
        for (IPingbackMonitor monitor : mMonitors) {
            try {
                monitor.onAdd(pingback);
            } catch (RuntimeException e) {
                PingbackLog.e(TAG, e);
            }
        }
    }

    @Override
    public void onHandlePingback(@Nullable Pingback pingback, int count) {
        for (IPingbackMonitor monitor : mMonitors) {
            try {
                monitor.onHandlePingback(pingback, count);
            } catch (RuntimeException e) {
                PingbackLog.e(TAG, e);
            }
        }
    }

    @Override
    public void beforeSend(List<Pingback> pingbackList) {
        for (IPingbackMonitor monitor : mMonitors) {
            try {
                monitor.beforeSend(pingbackList);
            } catch (RuntimeException e) {
                PingbackLog.e(TAG, e);
            }
        }
    }

    @Override
    public void onSuccess(List<Pingback> pingbackList) {
        for (IPingbackMonitor monitor : mMonitors) {
            try {
                monitor.onSuccess(pingbackList);
            } catch (RuntimeException e) {
                PingbackLog.e(TAG, e);
            }
        }
    }

    @Override
    public void onFailure(List<Pingback> pingbackList) {
        for (IPingbackMonitor monitor : mMonitors) {
            try {
                monitor.onFailure(pingbackList);
            } catch (RuntimeException e) {
                PingbackLog.e(TAG, e);
            }
        }
    }

    @Override
    public void onDiscard(Pingback pingback, int discardCode) {
        for (IPingbackMonitor monitor : mMonitors) {
            try {
                monitor.onDiscard(pingback, discardCode);
            } catch (RuntimeException e) {
                PingbackLog.e(TAG, e);
            }
        }
    }

    @Override
    public void onRetry(Pingback pingback, int lastErrorCode) {
        for (IPingbackMonitor monitor : mMonitors) {
            try {
                monitor.onRetry(pingback, lastErrorCode);
            } catch (RuntimeException e) {
                PingbackLog.e(TAG, e);
            }
        }
    }

    @Override
    public void reset() {
        for (IPingbackMonitor monitor : mMonitors) {
            try {
                monitor.reset();
            } catch (RuntimeException e) {
                PingbackLog.e(TAG, e);
            }
        }
    }
}
