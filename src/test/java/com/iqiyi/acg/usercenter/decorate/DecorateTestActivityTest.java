package com.iqiyi.acg.usercenter.decorate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.usercenter.R;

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
 * The decoration test page (in the manifest; nothing in the app starts it) sends each button's
 * request to "user_center_component": its first button opens the theme list.
 */
@RunWith(RobolectricTestRunner.class)
public class DecorateTestActivityTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        AppGlobals.application = app;
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        QyContext.sAppContext = app;
        March.start(app);
    }

    @After
    public void tearDown() {
        March.destroy();
    }

    @Test
    public void theThemeButtonOpensTheThemeList() throws Exception {
        DecorateTestActivity page = Robolectric.buildActivity(DecorateTestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DecorateTestActivity.class)).setup().get();

        page.findViewById(R.id.decorate_test_btn_1).performClick();

        // (the request runs on the router's executor)
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            started = shadowOf(page).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(MineThemeActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(MineThemeActivity.class, started).setup();
    }
}
