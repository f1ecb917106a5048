package com.velreren.baselib.immersion;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImmersionUtilsTest {

    /**
     * The system's immersive rules apply to this app when they name all apps or this package, not
     * when they leave it out or name another one.
     */
    @Test
    public void immersiveRulesApplyOnlyToTheAppsTheyName() {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        assertFalse(ImmersionUtils.isEnabled(app));
        String[][] cases = {
                {"immersive.full=*", "true"},
                {"immersive.navigation=other.app:immersive.status=" + pkg, "true"},
                {"immersive.full=apps,-" + pkg, "false"},
                {"immersive.status=other.app", "false"},
                {"immersive.preconfirms=*", "false"},
        };
        for (String[] c : cases) {
            Settings.Global.putString(app.getContentResolver(), "policy_control", c[0]);
            if (Boolean.parseBoolean(c[1])) {
                assertTrue(c[0], ImmersionUtils.isEnabled(app));
            } else {
                assertFalse(c[0], ImmersionUtils.isEnabled(app));
            }
        }
    }
}
