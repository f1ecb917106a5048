package org.velreren.android.plugin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity;
import com.iqiyi.acg.biz.cartoon.web.WebViewActivity;
import com.iqiyi.acg.runtime.baseutils.ActivityStackManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.video.module.ModuleRegisterqiyi_client;

/**
 * The transfer screen asks the host's client module ("qiyi_client") for the app's main screen. The
 * plugin controller starts once per class loader: this class gets a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.velreren.android.plugin.sandbox.transfer")
public class PluginTransferActivityTest {

    private Application app;

    @Before
    public void registerClientModule() {
        app = RuntimeEnvironment.getApplication();
        ModuleRegisterqiyi_client.registerModules(app);
    }

    /** Started by another app with no plugin named and no main screen open: it opens the home page and closes. */
    @Test
    public void withoutPluginIdOpensHomeAndCloses() {
        PluginTransferActivity activity = start();

        Intent home = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, home.getAction());
        assertEquals("iqiyi://mobile/home", home.getDataString());
        assertEquals(app.getPackageName(), home.getPackage());
        assertTrue(activity.isFinishing());
    }

    /** With the main screen open, the client module hands it over and no second home is started. */
    @Test
    public void withMainScreenOpenStartsNoSecondHome() {
        ComicsMainActivity main = Robolectric.buildActivity(ComicsMainActivity.class).get();
        ActivityStackManager.pushActivity(main);
        try {
            PluginTransferActivity activity = start();

            assertNull(Shadows.shadowOf(app).getNextStartedActivity());
            assertTrue(activity.isFinishing());
        } finally {
            ActivityStackManager.removeActivity(main);
        }
    }

    /**
     * A plugin link whose plugin is not installed, with an alternative H5 page: the client module
     * opens that page in the app's web screen through March.
     */
    @Test
    public void linkToMissingPluginOpensItsH5PageInTheWebScreen() throws Exception {
        String h5 = "https://m.portal.example/reader";
        Intent start = new Intent(Intent.ACTION_VIEW,
                Uri.parse("iqiyi://mobile/register_business/reader?alternativeH5=" + Uri.encode(h5)))
                .setComponent(new ComponentName(app, PluginTransferActivity.class));

        PluginTransferActivity activity = Robolectric.buildActivity(PluginTransferActivity.class, start).create().get();
        long until = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < until) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        Intent web = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(h5, web.getStringExtra("target url"));
        assertTrue(activity.isFinishing());
    }

    private PluginTransferActivity start() {
        Intent start = new Intent().setComponent(new ComponentName(app, PluginTransferActivity.class));
        return Robolectric.buildActivity(PluginTransferActivity.class, start).create().get();
    }
}
