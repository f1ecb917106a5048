package com.iqiyi.acg.communitycomponent.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.biz.cartoon.router.DeepLinkRouter;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.userinfo.support.PassportUtils;
import com.iqiyi.acg.userinfo.support.UserInfoCache;
import com.iqiyi.passportsdk.LocalPassport;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * A signed-in user's own person centre, opened as the mine tab's name does ("personal_center" with the user's
 * id), shows its posts tab's (发帖) pin guide; the guide's close hides it and keeps it closed for that user.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTrendGuideTest {

    @Before
    public void setUp() {
        // (as ComicsApplication does)
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        SoLoader.setInTestMode();
        Fresco.initialize(AppGlobals.appContext);
        // (as the start does, with the release environment)
        URLConstants.init(true);
    }

    @Test
    public void theOwnPageShowsThePinGuideUntilItsCloseHidesIt() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestURI().getPath().endsWith("/user/1.0/get_userInfo")
                    ? "{\"code\":\"A00000\",\"data\":{\"uid\":\"7201\",\"name\":\"A reader\"}}"
                    : "{}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        LocalPassport passport = new LocalPassport();
        PluginSettings settings = PluginSettings.getInstance(AppGlobals.appContext);
        settings.putString2(ApiServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
        // (as the app's init sets it)
        Router.setFallbackHandler(DeepLinkRouter.routeHandler);
        try {
            UserInfoCache.init();
            passport.signIn("7201", "cookie-72");
            AcgUserInfo signedIn = new AcgUserInfo();
            PassportUtils.fillUserInfo(signedIn);
            UserInfoCache.setUserInfo(signedIn);

            // (as MineFragment does when the signed-in user's name is tapped)
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            Bundle bundle = new Bundle();
            bundle.putString("user_id", UserInfoModule.getUserId());
            Router.route(caller, "personal_center", bundle);
            Intent intent = shadowOf(caller).getNextStartedActivity();
            assertNotNull(intent);
            assertEquals(PersonalCenterActivity.class.getName(), intent.getComponent().getClassName());

            PersonalCenterActivity page = Robolectric.buildActivity(PersonalCenterActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View guide = page.findViewById(R.id.sns_trend_guide);
            assertTrue(guide.isShown());
            page.findViewById(R.id.sns_trend_guide_close).performClick();
            assertEquals(View.GONE, guide.getVisibility());
            assertFalse(settings.getBoolean("7201ShowTrendGuide", true));
        } finally {
            Router.setFallbackHandler(null);
            settings.remove2("7201ShowTrendGuide");
            settings.remove2(ApiServerHost.KEY);
            UserInfoCache.clear();
            passport.stop();
            server.stop(0);
        }
    }
}
