package com.iqiyi.acg.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.dataloader.beans.AcgUpdateBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;

/**
 * The update screen shows what the update check found: a failed check closes it, a found update
 * stays on screen, and turning the update down counts the refusal for that version.
 */
@RunWith(RobolectricTestRunner.class)
public class AcgUpdateActivityTest {

    private Application app;
    private AcgUpdateManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        QyContext.bindContext(app);
        manager = AcgUpdateManager.getInstance();
    }

    @After
    public void tearDown() {
        manager.updateBean = null;
        manager.lastError = null;
    }

    private AcgUpdateActivity open() {
        Intent intent = new Intent(app, AcgUpdateActivity.class).putExtra("ShowCancelToast", false);
        AcgUpdateActivity screen = Robolectric.buildActivity(AcgUpdateActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void failedCheckClosesTheScreen() {
        manager.lastError = new Throwable("update failed");
        assertTrue(open().isFinishing());
    }

    @Test
    public void refusingTheUpdateCountsIt() {
        AcgUpdateBean update = new AcgUpdateBean();
        update.setStatus(1);
        update.setVersion("5.1.0");
        manager.updateBean = update;
        AcgUpdateActivity screen = open();
        assertFalse(screen.isFinishing());

        screen.onUpdateRejected(update);
        assertTrue(screen.isFinishing());
        PluginSettings settings = PluginSettings.getInstance(app);
        assertEquals(1, settings.getIntOrDefault("update_reject_count", 0));
        assertEquals("5.1.0", settings.getString("update_reject_version"));
    }
}
