package org.velreren.android.plugin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.android.plugin.ui.views.activity.PluginActivity;

/** The plugin controller starts once per class loader: this class gets a sandbox of its own. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.velreren.android.plugin.sandbox.transfernew")
public class PluginTransferActivityNewTest {

    /**
     * An outer jump to a plugin that is not installed starts the plugin center, waits for it,
     * then goes straight to the plugin's detail page to install it (no install dialog) and closes.
     */
    @Test
    public void outerJumpToMissingPluginOpensItsDetailPageAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent().setComponent(new ComponentName(app, PluginTransferActivityNew.class))
                .putExtra(PluginTransferActivity.PLUGIN_ID, "org.velreren.android.tickets");

        PluginTransferActivityNew activity =
                Robolectric.buildActivity(PluginTransferActivityNew.class, start).create().get();
        assertFalse(activity.isFinishing());
        long until = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < until) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(activity.isFinishing());
        Intent detail = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PluginActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("org.velreren.android.tickets", detail.getStringExtra("plugin_id"));
        assertTrue(detail.getBooleanExtra("isInstall", false));
    }
}
