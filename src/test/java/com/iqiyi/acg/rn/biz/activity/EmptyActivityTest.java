package com.iqiyi.acg.rn.biz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.biz.cartoon.router.ComicRouter;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.rn.ReactComicBridge;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;
import com.velreren.qyreact.baseline.services.SimpleService;

/**
 * A React page of the app (here the settings page, opened by the router's "setting") that the
 * system restores from a saved state puts EmptyActivity over itself, which closes as soon as it
 * shows; a page opened afresh starts nothing over itself.
 */
@RunWith(RobolectricTestRunner.class)
public class EmptyActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        QyContext.bindContext(app);
        SoLoader.setInTestMode();
        March.start(app);
        SimpleService.init(new ReactComicBridge()); // as the app's start does
    }

    @After
    public void tearDown() {
        SimpleService.init(null);
        March.destroy();
    }

    @Test
    public void aRestoredReactPageCoversItselfWithAScreenThatCloses() {
        assertTrue(ComicRouter.tryRoute(app, "setting", null));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(ComicRnBaseActivity.class.getName(), page.getComponent().getClassName());

        ComicRnBaseActivity fresh = Robolectric.buildActivity(ComicRnBaseActivity.class, page).create().get();
        assertNull(shadowOf(fresh).getNextStartedActivity());

        ComicRnBaseActivity restored = Robolectric.buildActivity(ComicRnBaseActivity.class, page)
                .create(new Bundle()).get();
        Intent cover = shadowOf(restored).getNextStartedActivity();
        assertEquals(EmptyActivity.class.getName(), cover.getComponent().getClassName());
        EmptyActivity created = Robolectric.buildActivity(EmptyActivity.class, cover).create().get();
        assertFalse(created.isFinishing());
        EmptyActivity shown = Robolectric.buildActivity(EmptyActivity.class, cover).setup().get();
        assertTrue(shown.isFinishing());
    }
}
