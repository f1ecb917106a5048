package org.velreren.video.module.event.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.iqiyi.passportsdk.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserTrackerFactoryTest {

    /** The passport side: tells its module tracker of each change it is given. */
    static class SdkTracker implements UserTrackerFactory.ISdkUserTracker {
        UserTrackerFactory.IModuleUserTracker module;
        boolean stopped;

        @Override
        public void setModuleUserTracker(UserTrackerFactory.IModuleUserTracker moduleUserTracker) {
            module = moduleUserTracker;
        }

        @Override
        public void stopTracking() {
            stopped = true;
        }
    }

    @Test
    public void trackerMadeBeforePassportStartsHearsChangesUntilStopped() {
        final List<SdkTracker> made = new ArrayList<>();
        final List<UserInfo> seen = new ArrayList<>();
        UserTrackerFactory.get().setSdkUserTrackerFactory(null);
        UserTracker tracker = new UserTracker() {
            @Override
            protected void onCurrentUserChanged(UserInfo newUser, UserInfo lastUser) {
                seen.add(newUser);
            }
        };
        UserTrackerFactory.get().setSdkUserTrackerFactory(() -> {
            SdkTracker sdk = new SdkTracker();
            made.add(sdk);
            return sdk;
        });

        UserInfo user = new UserInfo();
        made.get(0).module.onCurrentUserChanged_public(user, null);
        tracker.stopTracking();

        assertEquals(1, made.size());
        assertSame(user, seen.get(0));
        assertEquals(true, made.get(0).stopped);
        assertNull(made.get(0).module);
    }
}
