package com.iqiyi.acg.historycomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.pingback.AppPingback;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The history page opens from the Intent that the history component sends for ACTION_GET_HISTORY, with
 * the history list of the type asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryAndDownloadActivityTest {

    @Before
    public void setUp() {
        // (as ComicsApplication does)
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        AppPingback.getInstance().registerLifecycle(RuntimeEnvironment.getApplication());
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        // (as the start's CacheAndRedDotInitializer does)
        CartoonDatabaseManager.getInstance().init(AppGlobals.appContext, (type, message) -> { });
    }

    @Test
    public void theHistoryActionOpensTheHistoryList() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putInt("key_type_history", 1);
        March.newRequest("AcgHistoryComponent", caller, "ACTION_GET_HISTORY").setParams(params).build().run();

        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(HistoryAndDownloadActivity.class.getName(), intent.getComponent().getClassName());
        HistoryAndDownloadActivity screen = Robolectric.buildActivity(HistoryAndDownloadActivity.class, intent).setup().get();
        assertEquals(1, screen.historyType);
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("tag_history_fragment"));
    }
}
