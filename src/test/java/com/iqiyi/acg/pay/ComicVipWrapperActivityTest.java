package com.iqiyi.acg.pay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.velreren.context.QyContext;
import org.velreren.video.module.ModuleRegisterpassport;

/**
 * The VIP wrapper opens from the Intent of ReaderPayComponent's "fun" charge, and a return from
 * the cashier with no change in the login state answers the caller and closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicVipWrapperActivityTest {

    @After
    public void tearDown() {
        March.destroy();
    }

    @Test
    public void theFunChargeOpensTheWrapperThatClosesOnReturn() {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        QyContext.sAppContext = app;
        // (as the start's module table does)
        ModuleRegisterpassport.registerModules(app, app.getPackageName());
        March.start(app);
        // (as ReaderPayComponent.chargeFun builds it)
        Intent intent = new Intent(app, ComicVipWrapperActivity.class);
        intent.putExtra("CallerId", 7L);
        intent.putExtra("key_fun_fc", "");
        ActivityController<ComicVipWrapperActivity> screen =
                Robolectric.buildActivity(ComicVipWrapperActivity.class, intent).setup();
        assertFalse(screen.get().isFinishing());

        screen.pause().stop().restart().start().resume();
        assertTrue(screen.get().isFinishing());
    }
}
