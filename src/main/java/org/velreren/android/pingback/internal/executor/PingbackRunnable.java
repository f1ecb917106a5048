package org.velreren.android.pingback.internal.executor;

import java.util.Collections;
import java.util.List;

import org.velreren.android.pingback.Pingback;

/**
 * A task carrying pingbacks; when a full pool rejects it, its pingbacks are stored instead of lost.
 */
public abstract class PingbackRunnable implements Runnable {
    private final List<Pingback> mPingbacks;

    public PingbackRunnable(Pingback pingback) {
        mPingbacks = Collections.singletonList(pingback);
    }

    public PingbackRunnable(List<Pingback> pingbacks) {
        mPingbacks = pingbacks;
    }

    public List<Pingback> getPingbacks() {
        return mPingbacks;
    }
}
