package org.velreren.basecore.taskmanager.impl.permits.tracker;

import org.velreren.context.monitor.AppStatusMonitor;

/**
 * The app states that task permits wait for. The first activity and the app in the background
 * follow AppStatusMonitor; the welcome screen, the splash ad, the main card page and the end of
 * the start-up delay are set by the app (getXxxTracker().setState(true)).
 */
public class TrackerManager {

    private static final TrackerManager INSTANCE = new TrackerManager();

    private final PermitTracker<Boolean> mAdPlayStateTracker = new StateTracker();
    private final PermitTracker<Boolean> mMainCardShowStateTracker = new StateTracker();
    private final PermitTracker<Boolean> mWelcomeActivityStateTracker = new StateTracker();
    private final PermitTracker<Boolean> mApplicationDelayStateTracker = new StateTracker();
    private final PermitTracker<Boolean> mFirstActivityStateTracker = new AppStatusTracker(false);
    private final PermitTracker<Boolean> mAppRunInBackgroundTracker = new AppStatusTracker(true);

    public static TrackerManager getsInstance() {
        return INSTANCE;
    }

    public PermitTracker<Boolean> getAdPlayStateTracker() {
        return mAdPlayStateTracker;
    }

    public PermitTracker<Boolean> getMainCardShowStateTracker() {
        return mMainCardShowStateTracker;
    }

    public PermitTracker<Boolean> getWelcomeActivityStateTracker() {
        return mWelcomeActivityStateTracker;
    }

    public PermitTracker<Boolean> getApplicationDelayStateTracker() {
        return mApplicationDelayStateTracker;
    }

    public PermitTracker<Boolean> getFirstActivityStateTracker() {
        return mFirstActivityStateTracker;
    }

    public PermitTracker<Boolean> getAppRunInBackgroundTracker() {
        return mAppRunInBackgroundTracker;
    }

    /** A state that only the app sets; once true it stays true until set again. */
    static class StateTracker extends PermitTracker<Boolean> {
        private boolean mState;

        @Override
        public void setState(Boolean newState) {
            mState = Boolean.TRUE.equals(newState);
            super.setState(newState);
        }

        @Override
        public Boolean getInitialState() {
            return mState;
        }

        @Override
        public void startTracking() {
        }

        @Override
        public void stopTracking() {
        }
    }

    /**
     * In front (an activity of the app is shown, so the first activity is reached) or in the
     * background, as AppStatusMonitor sees it.
     */
    static class AppStatusTracker extends PermitTracker<Boolean> implements AppStatusMonitor.AppStatusObserver {
        private final boolean mBackground;

        AppStatusTracker(boolean background) {
            mBackground = background;
        }

        @Override
        public Boolean getInitialState() {
            // Before the first activity the app counts as in the background, not yet in front.
            return AppStatusMonitor.getInstance().isInBackground() == mBackground;
        }

        @Override
        public void startTracking() {
            AppStatusMonitor.getInstance().registerAppStatusObserver(this);
        }

        @Override
        public void stopTracking() {
            AppStatusMonitor.getInstance().unregisterAppStatusObserver(this);
        }

        @Override
        public void onEnterForeground(String reason, String activityName) {
            setState(!mBackground);
        }

        @Override
        public void onEnterBackground(String reason) {
            setState(mBackground);
        }
    }
}
