package org.velreren.android.plugin.ui.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.velreren.plugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.velreren.android.plugin.core.PluginStartHelper;
import org.velreren.android.plugin.ui.views.fragment.PluginDetailPageFragment;
import org.velreren.android.plugin.ui.views.fragment.PluginListFragment;

@RunWith(RobolectricTestRunner.class)
public class PluginActivityTest {

    private static final String READER = "com.velreren.video.reader";

    /** The Intent the plugin start helper sends opens the plugin center on that plugin's detail page. */
    @Test
    public void installIntentOpensDetailPageAndBackReportsNotInstalled() {
        Application app = RuntimeEnvironment.getApplication();
        PluginStartHelper.continueInstallPlugin(app, null, READER);
        Intent sent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PluginActivity.class.getName(), sent.getComponent().getClassName());

        ActivityController<PluginActivity> controller = Robolectric.buildActivity(PluginActivity.class, sent).setup();
        PluginActivity activity = controller.get();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        assertTrue(page instanceof PluginDetailPageFragment);
        assertEquals(READER, page.getArguments().getString("plugin_id"));
        assertTrue(page.getArguments().getBoolean("isInstall"));

        // back on the only page closes the screen with the plugin's installed state
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(10, shadow.getResultCode());
        assertEquals(READER, shadow.getResultIntent().getStringExtra("plugin_id"));
        assertFalse(shadow.getResultIntent().getBooleanExtra("plugin_installed", true));
    }

    /** Without a plugin id the plugin center opens on the list; back closes it without a result. */
    @Test
    public void plainIntentOpensPluginList() {
        Application app = RuntimeEnvironment.getApplication();
        PluginActivity activity = Robolectric.buildActivity(PluginActivity.class,
                new Intent(app, PluginActivity.class)).setup().get();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        assertTrue(page instanceof PluginListFragment);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
    }
}
