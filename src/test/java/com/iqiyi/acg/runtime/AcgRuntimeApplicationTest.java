package com.iqiyi.acg.runtime;

import static org.junit.Assert.assertSame;

import android.app.Application;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.velreren.baselib.utils.app.ApplicationHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The runtime's own application hands itself to the runtime's holders when it is created.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AcgRuntimeApplication.class)
public class AcgRuntimeApplicationTest {

    @Test
    public void createdApplicationIsHeldByTheRuntime() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, AppGlobals.appContext);
        assertSame(app, ApplicationHolder.getApplication());
    }
}
