package org.velreren.video.module.event.passport;

import com.iqiyi.passportsdk.model.UserInfo;

/**
 * Tells its subclass when the current user changes (sign-in, sign-out, switch), from the moment
 * it is made until stopTracking.
 */
public abstract class UserTracker {

    private UserTrackerFactory.ISdkUserTracker sdkUserTracker;
    private boolean stopped;

    public UserTracker() {
        attach(UserTrackerFactory.get().create(this));
    }

    synchronized void attach(UserTrackerFactory.ISdkUserTracker tracker) {
        if (tracker == null) {
            return;
        }
        if (stopped) {
            tracker.stopTracking();
            return;
        }
        sdkUserTracker = tracker;
        tracker.setModuleUserTracker(new UserTrackerFactory.IModuleUserTracker() {
            @Override
            public void onCurrentUserChanged_public(UserInfo newUser, UserInfo lastUser) {
                if (!stopped) {
                    onCurrentUserChanged(newUser, lastUser);
                }
            }
        });
    }

    protected abstract void onCurrentUserChanged(UserInfo newUser, UserInfo lastUser);

    public synchronized void stopTracking() {
        stopped = true;
        UserTrackerFactory.get().forget(this);
        if (sdkUserTracker != null) {
            sdkUserTracker.setModuleUserTracker(null);
            sdkUserTracker.stopTracking();
            sdkUserTracker = null;
        }
    }
}
