package com.iqiyi.paopao.middlecommon.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.pm.PackageManager;

import com.iqiyi.acg.runtime.AcgRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * paopao's permission base screen: its preference files are the app's own, whatever mode is
 * asked, and a permission answer with nobody waiting for it goes by.
 */
@RunWith(RobolectricTestRunner.class)
public class PPPermissionBaseActivityTest {

    @Test
    public void theScreensPreferencesAreTheAppsAndAnUnawaitedAnswerGoesBy() {
        AcgRuntime.init(RuntimeEnvironment.getApplication()); // as the app's start does
        ActivityController<PPPermissionBaseActivity> controller =
                Robolectric.buildActivity(PPPermissionBaseActivity.class).setup();
        PPPermissionBaseActivity activity = controller.get();

        activity.getSharedPreferences("pp_guide", Context.MODE_MULTI_PROCESS).edit().putInt("shown", 2).commit();
        assertEquals(2, RuntimeEnvironment.getApplication()
                .getSharedPreferences("pp_guide", Context.MODE_PRIVATE).getInt("shown", 0));

        activity.onRequestPermissionsResult(1, new String[]{"android.permission.CAMERA"},
                new int[]{PackageManager.PERMISSION_DENIED});
        controller.pause().stop().destroy();
    }
}
