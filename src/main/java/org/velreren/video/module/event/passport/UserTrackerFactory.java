package org.velreren.video.module.event.passport;

import com.iqiyi.passportsdk.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins the module side (UserTracker, which screens subclass) to the passport SDK's tracker.
 * Passport sets the SDK factory when it starts; every module tracker then gets an SDK tracker of
 * its own that tells it of current-user changes. Trackers made before passport starts are joined
 * when the factory is set.
 */
public class UserTrackerFactory {

    public interface IModuleUserTracker {
        void onCurrentUserChanged_public(UserInfo newUser, UserInfo lastUser);
    }

    public interface ISdkUserTracker {
        void setModuleUserTracker(IModuleUserTracker moduleUserTracker);

        void stopTracking();
    }

    public interface ISdkUserTrackerFactory {
        ISdkUserTracker create();
    }

    private static final UserTrackerFactory INSTANCE = new UserTrackerFactory();

    private ISdkUserTrackerFactory sdkUserTrackerFactory;
    private final List<UserTracker> pending = new ArrayList<>();

    public static UserTrackerFactory get() {
        return INSTANCE;
    }

    private UserTrackerFactory() {
    }

    public void setSdkUserTrackerFactory(ISdkUserTrackerFactory factory) {
        List<UserTracker> waiting;
        synchronized (this) {
            sdkUserTrackerFactory = factory;
            if (factory == null) {
                return;
            }
            waiting = new ArrayList<>(pending);
            pending.clear();
        }
        for (UserTracker tracker : waiting) {
            tracker.attach(factory.create());
        }
    }

    /**
     * An SDK tracker for the module tracker, or null (the tracker is kept until passport sets
     * its factory).
     */
    ISdkUserTracker create(UserTracker tracker) {
        ISdkUserTrackerFactory factory;
        synchronized (this) {
            factory = sdkUserTrackerFactory;
            if (factory == null) {
                pending.add(tracker);
                return null;
            }
        }
        return factory.create();
    }

    synchronized void forget(UserTracker tracker) {
        pending.remove(tracker);
    }
}
