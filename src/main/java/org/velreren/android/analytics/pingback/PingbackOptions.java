package org.velreren.android.analytics.pingback;

import androidx.annotation.Nullable;

import org.velreren.android.analytics.policy.IStatisticsPolicy;

import java.util.HashSet;
import java.util.Set;

/**
 * How a collector sends: its policy, and the events after or before which its sent flags are
 * reset.
 */
public class PingbackOptions {
    private final IStatisticsPolicy mPolicy;
    private final Set<Integer> mResetAfter;
    private final Set<Integer> mResetBefore;

    private PingbackOptions(Builder builder) {
        mPolicy = builder.mPolicy;
        mResetAfter = new HashSet<>(builder.mResetAfter);
        mResetBefore = new HashSet<>(builder.mResetBefore);
    }

    @Nullable
    public IStatisticsPolicy getPolicy() {
        return mPolicy;
    }

    public boolean needResetAfter(int event) {
        return mResetAfter.contains(event);
    }

    public boolean needResetBefore(int event) {
        return mResetBefore.contains(event);
    }

    public static class Builder {
        private IStatisticsPolicy mPolicy;
        private final Set<Integer> mResetAfter = new HashSet<>();
        private final Set<Integer> mResetBefore = new HashSet<>();

        public Builder setPolicy(IStatisticsPolicy policy) {
            mPolicy = policy;
            return this;
        }

        public Builder resetAfter(int... events) {
            if (events != null) {
                for (int event : events) {
                    mResetAfter.add(event);
                }
            }
            return this;
        }

        public Builder resetBefore(int... events) {
            if (events != null) {
                for (int event : events) {
                    mResetBefore.add(event);
                }
            }
            return this;
        }

        public PingbackOptions build() {
            return new PingbackOptions(this);
        }
    }
}
