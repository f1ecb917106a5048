package org.velreren.basecore.taskmanager;

/**
 * The app states a task request waits for (the welcome screen, the first activity, the splash ad
 * shown, the main card page shown, the app in the background, the start-up delay over); the first
 * of them that holds lets the task run. NONE: run at once.
 */
public final class Permits {

    public static final Permits NONE = new Builder().build();

    private final boolean mRequiresWelcomeActivity;
    private final boolean mRequiresFirstActivity;
    private final boolean mRequiresAdIsShow;
    private final boolean mRequiresMainCardShow;
    private final boolean mRequiresWindowForeground;
    private final boolean mRequiresRunInBackground;
    private final boolean mRequiresApplicationDelay;

    Permits(Builder builder) {
        mRequiresWelcomeActivity = builder.mRequiresWelcomeActivity;
        mRequiresFirstActivity = builder.mRequiresFirstActivity;
        mRequiresAdIsShow = builder.mRequiresAdIsShow;
        mRequiresMainCardShow = builder.mRequiresMainCardShow;
        mRequiresWindowForeground = builder.mRequiresWindowForeground;
        mRequiresRunInBackground = builder.mRequiresRunInBackground;
        mRequiresApplicationDelay = builder.mRequiresApplicationDelay;
    }

    public boolean isRequiresWelcomeActivity() {
        return mRequiresWelcomeActivity;
    }

    public boolean isRequiresFirstActivity() {
        return mRequiresFirstActivity;
    }

    public boolean isRequiresAdIsShow() {
        return mRequiresAdIsShow;
    }

    public boolean isRequiresMainCardShow() {
        return mRequiresMainCardShow;
    }

    public boolean isRequiresWindowForeground() {
        return mRequiresWindowForeground;
    }

    public boolean isRequiresRunInBackground() {
        return mRequiresRunInBackground;
    }

    public boolean ismRequiresApplicationDelay() {
        return mRequiresApplicationDelay;
    }

    private int bits() {
        return (mRequiresWelcomeActivity ? 1 : 0) | (mRequiresFirstActivity ? 2 : 0) | (mRequiresAdIsShow ? 4 : 0)
                | (mRequiresMainCardShow ? 8 : 0) | (mRequiresWindowForeground ? 16 : 0)
                | (mRequiresRunInBackground ? 32 : 0) | (mRequiresApplicationDelay ? 64 : 0);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Permits && ((Permits) o).bits() == bits();
    }

    @Override
    public int hashCode() {
        return bits();
    }

    public static class Builder {
        boolean mRequiresWelcomeActivity;
        boolean mRequiresFirstActivity;
        boolean mRequiresAdIsShow;
        boolean mRequiresMainCardShow;
        boolean mRequiresWindowForeground;
        boolean mRequiresRunInBackground;
        boolean mRequiresApplicationDelay;

        public Builder setRequiresWelcomeActivity(boolean requires) {
            mRequiresWelcomeActivity = requires;
            return this;
        }

        public Builder setRequiresFirstActivity(boolean requires) {
            mRequiresFirstActivity = requires;
            return this;
        }

        public Builder setRequiresAdIsShow(boolean requires) {
            mRequiresAdIsShow = requires;
            return this;
        }

        public Builder setRequiresMainCardIsShow(boolean requires) {
            mRequiresMainCardShow = requires;
            return this;
        }

        public Builder setRequiresWindowForeground(boolean requires) {
            mRequiresWindowForeground = requires;
            return this;
        }

        public Builder setRequiresRunInBackground(boolean requires) {
            mRequiresRunInBackground = requires;
            return this;
        }

        public Builder setRequiresApplicationDelay(boolean requires) {
            mRequiresApplicationDelay = requires;
            return this;
        }

        public Permits build() {
            return new Permits(this);
        }
    }
}
