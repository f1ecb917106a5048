package org.velreren.android.pingback.internal;

import androidx.annotation.RestrictTo;

/**
 * Timing of the delivery; the cloud configuration may change it.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class PingbackConfig {
    private static volatile long sStartDelay = 0L;
    private static volatile long sDbSweepingInterval = 60_000L;
    private static volatile int sMaxDbCount = 3000;

    private PingbackConfig() {
    }

    /**
     * How long after {@code start()} the stored pingbacks are sent, in milliseconds.
     */
    public static long getStartDelay() {
        return sStartDelay;
    }

    public static void setStartDelay(long delay) {
        sStartDelay = delay;
    }

    /**
     * How long after a delivery round the pingbacks still stored are tried again.
     */
    public static long getDbSweepingInterval() {
        return sDbSweepingInterval;
    }

    public static void setDbSweepingInterval(long interval) {
        if (interval > 0) {
            sDbSweepingInterval = interval;
        }
    }

    /**
     * The most pingbacks the store keeps; the oldest go first.
     */
    public static int getMaxDbCount() {
        return sMaxDbCount;
    }

    public static void setMaxDbCount(int count) {
        if (count > 0) {
            sMaxDbCount = count;
        }
    }
}
