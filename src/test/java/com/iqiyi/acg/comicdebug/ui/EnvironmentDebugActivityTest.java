package com.iqiyi.acg.comicdebug.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.iqiyi.acg.comicdebug.R;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The debug screen, opened with the Intent that the debug component sends, switches the app's
 * environment: the release_environment setting that the start reads to choose its API urls.
 */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentDebugActivityTest {

    @Test
    public void choosingTheTestEnvironmentStoresItForTheNextStart() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        PluginSettings settings = PluginSettings.getInstance(AppGlobals.appContext);
        Intent intent = new Intent(AppGlobals.appContext, EnvironmentDebugActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        EnvironmentDebugActivity screen = Robolectric.buildActivity(EnvironmentDebugActivity.class, intent)
                .setup().get();

        // (the restart that follows is posted and not run here)
        screen.findViewById(R.id.view_rb_debug).performClick();

        assertFalse(settings.getBoolean("release_environment", true));
        assertTrue(settings.getBoolean("http_debug", false));
        settings.remove2("release_environment");
        settings.remove2("http_debug");
    }
}
