package org.velreren.android.plugin.activity;

import static org.junit.Assert.assertEquals;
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
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.ModuleManager;

@RunWith(RobolectricTestRunner.class)
public class PluginTransferActivityTest {

    /**
     * Started by another app with no plugin named, the transfer screen opens the app's home page
     * in its own package and closes. The host's client module (acg-app's, not in the tree yet)
     * is given here answering that no main screen is open.
     */
    @Test
    public void withoutPluginIdOpensHomeAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        ModuleManager.getInstance().registerModule(ModuleManager.CLIENT, new BaseCommunication<ClientExBean>() {
            @Override
            public String getModuleName() {
                return ModuleManager.CLIENT;
            }
        });
        Intent start = new Intent().setComponent(new ComponentName(app, PluginTransferActivity.class));

        PluginTransferActivity activity = Robolectric.buildActivity(PluginTransferActivity.class, start).create().get();

        Intent home = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, home.getAction());
        assertEquals("iqiyi://mobile/home", home.getDataString());
        assertEquals(app.getPackageName(), home.getPackage());
        assertTrue(activity.isFinishing());
    }
}
