package org.velreren.android.plugin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import org.robolectric.shadows.ShadowToast;
import org.velreren.video.module.ModuleRegisterqiyi_client;

/** The plugin controller starts once per class loader: this class gets a sandbox of its own. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.velreren.android.plugin.sandbox.shortcut")
public class PluginTransferActivityForShortCutTest {

    /**
     * A shortcut to a plugin that is not installed starts the plugin center, waits for it, then
     * says the plugin is not ready, launches nothing and closes (the host's client module answers
     * that no main screen is open).
     */
    @Test
    public void shortcutToMissingPluginWaitsForPluginCenterThenSaysSoAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ModuleRegisterqiyi_client.registerModules(app);
        Intent start = new Intent().setComponent(new ComponentName(app, PluginTransferActivityForShortCut.class))
                .putExtra(PluginTransferActivityForShortCut.PLUGIN_ID, "org.velreren.android.tickets");

        PluginTransferActivityForShortCut activity =
                Robolectric.buildActivity(PluginTransferActivityForShortCut.class, start).create().get();
        assertTrue(!activity.isFinishing());
        long until = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < until) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
