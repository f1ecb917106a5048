package com.iqiyi.acg.rn.core.modules.routerModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.rn.core.modules.HrnComicReactPackageProvider;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.userinfo.support.PassportUtils;
import com.iqiyi.acg.userinfo.support.UserInfoCache;
import com.iqiyi.passportsdk.LocalPassport;
import com.velreren.im.IMSDKHelper;
import com.velreren.im.ImModuleApi;
import com.velreren.imsdk.entity.common.CommonSessionEntity;
import com.velreren.qyreact.modules.QYReactPackageManager;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The RN pages' HRNEventReceiver module, as the app's package provider hands it to React, clears a
 * conversation's unread count and answers the page.
 */
@RunWith(RobolectricTestRunner.class)
public class HRNEventReceiverTest {

    private Application app;
    private LocalPassport passport;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        QyContext.bindContext(app);
        passport = new LocalPassport();
        passport.signIn("1001", "cookie-1");
        March.start(app);
        UserInfoCache.init();
        AcgUserInfo signedIn = new AcgUserInfo();
        PassportUtils.fillUserInfo(signedIn);
        UserInfoCache.setUserInfo(signedIn);
    }

    @After
    public void tearDown() {
        IMSDKHelper.getInstance().uninitIMSDK(app);
        UserInfoCache.clear();
        passport.stop();
        March.destroy();
    }

    private NativeModule module(String name) {
        QYReactPackageManager.setProvider(new HrnComicReactPackageProvider());
        ReactApplicationContext context = new ReactApplicationContext(app);
        for (ReactPackage reactPackage : QYReactPackageManager.getPackages()) {
            if (reactPackage instanceof TurboReactPackage) {
                continue; // React's own modules come through its module registry
            }
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                if (name.equals(module.getName())) {
                    return module;
                }
            }
        }
        throw new AssertionError("no module " + name);
    }

    @Test
    public void cleaningASessionsUnreadCountAnswersThePage() {
        IMSDKHelper.getInstance().initIMSDK(app);
        ImModuleApi.getInstance().sendTxtMessage("hello", "2002", "local-1");
        shadowOf(Looper.getMainLooper()).idle();
        CommonSessionEntity session = IMSDKHelper.client.getSessionService().getSession(2002L, 0);
        session.setUnreadCount(3);
        IMSDKHelper.client.getSessionService().updateSession(session);

        final AtomicInteger answers = new AtomicInteger();
        HRNEventReceiver receiver = (HRNEventReceiver) module("HRNEventReceiver");
        Callback callback = args -> answers.incrementAndGet();
        receiver.cleanSectionUnreadWithSessionId("2002", 0, callback);

        assertEquals(1, answers.get());
        assertEquals(0, IMSDKHelper.client.getSessionService().getSession(2002L, 0).getUnreadCount());
        // a session already read gives the page no answer
        receiver.cleanSectionUnreadWithSessionId("2002", 0, callback);
        assertEquals(1, answers.get());
        assertTrue(module("QYCMRNRouter") instanceof QYCMRNRouter);
    }
}
