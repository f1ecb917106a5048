package com.iqiyi.acg.flutterhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.userinfo.passport.PassportWrapperActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;
import org.velreren.video.module.ModuleRegisterpassport;

/**
 * The calls that the Flutter pages make on the app's channel.
 */
@RunWith(RobolectricTestRunner.class)
public class MethodChannelManagerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        AppGlobals.application = app;
        QyContext.sAppContext = app;
        ModuleRegisterpassport.registerModules(app, app.getPackageName());
        March.start(app);
    }

    @After
    public void tearDown() {
        March.destroy();
    }

    @Test
    public void theLoginCallOpensTheSignInPage() throws Exception {
        // (past the sign-in's 600 ms repeat guard, which counts from the clock's start, and
        // apart from the other tests' sign-ins, a second after it)
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Object[] reply = new Object[1];
        new MethodChannelManager().login(new MethodCall("login", null), new MethodChannel.Result() {
            @Override public void success(Object result) { reply[0] = "success"; }
            @Override public void error(String errorCode, String errorMessage, Object errorDetails) { reply[0] = errorCode; }
            @Override public void notImplemented() { reply[0] = "notImplemented"; }
        });
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            started = shadowOf(app).getNextStartedActivity();
        }

        assertEquals("success", reply[0]);
        assertNotNull("a sign-in page opens", started);
        assertEquals(PassportWrapperActivity.class.getName(), started.getComponent().getClassName());
    }
}
