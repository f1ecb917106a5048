package com.velreren.baselib.utils.app;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.velreren.context.QyContext;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    /**
     * The manifest's permission screen, opened with no request pending, asks the system for
     * nothing and closes at once.
     */
    @Test
    public void permissionScreenWithoutPendingRequestCloses() {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        Intent start = new Intent().setComponent(new ComponentName(app, PermissionUtils.PermissionActivity.class));

        PermissionUtils.PermissionActivity activity =
                Robolectric.buildActivity(PermissionUtils.PermissionActivity.class, start).create().get();

        assertTrue(activity.isFinishing());
        assertNull(Shadows.shadowOf(activity).getLastRequestedPermission());
    }
}
