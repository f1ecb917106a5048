package org.velreren.android.analytics.eventdata;

/**
 * A page lifecycle event's parameter: how long the page was shown.
 */
public class LifecycleEventParameter extends EventParameter {
    private final long mDuration;

    public LifecycleEventParameter(long durationMillis) {
        mDuration = durationMillis;
    }

    /** The time the page was shown, in milliseconds. */
    public long getDuration() {
        return mDuration;
    }
}
