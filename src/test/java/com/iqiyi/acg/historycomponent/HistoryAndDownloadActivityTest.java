package com.iqiyi.acg.historycomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.pingback.AppPingback;
import com.iqiyi.acg.runtime.animation.AppGlobals;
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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The history page opens from the Intent that the history component sends for ACTION_GET_HISTORY, with
 * the history list of the type asked for; ACTION_PULL_HISTORY, signed in, keeps the server's history
 * (the local server) in the app's database.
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

    @Test
    public void pullingHistoryKeepsEveryServerItemWhenOneProgressIsNotAWholeNumber() throws Exception {
        String list = "{\"code\":\"A00000\",\"data\":["
                + "{\"historyId\":\"h601\",\"bookId\":\"601\",\"userId\":\"1001\",\"business\":\"2\","
                + "\"schedule\":\"12.5\",\"opTime\":1000},"
                + "{\"historyId\":\"h602\",\"bookId\":\"602\",\"userId\":\"1001\",\"business\":\"2\","
                + "\"schedule\":\"7\",\"opTime\":1000}]}";
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String answer = exchange.getRequestURI().getPath().endsWith("/acgn/history/list") ? list
                    : "{\"code\":\"A00000\"}";
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        LocalPassport passport = new LocalPassport();
        PluginSettings.getInstance(AppGlobals.appContext).putString2(ApiServerHost.KEY,
                "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            UserInfoCache.init();
            passport.signIn("1001", "cookie-1");
            AcgUserInfo signedIn = new AcgUserInfo();
            PassportUtils.fillUserInfo(signedIn);
            UserInfoCache.setUserInfo(signedIn);

            March.newRequest("AcgHistoryComponent", AppGlobals.appContext, "ACTION_PULL_HISTORY").build().run();

            Map<String, ComicHistoryOperationDBean> kept = new HashMap<>();
            for (int i = 0; i < 200 && kept.size() < 2; i++) {
                Thread.sleep(50);
                kept.clear();
                for (ComicHistoryOperationDBean row : CartoonDatabaseManager.getInstance().getComicDao().queryByUserId("1001")) {
                    if ("601".equals(row.comicId) || "602".equals(row.comicId)) {
                        kept.put(row.comicId, row);
                    }
                }
            }
            assertTrue(kept.keySet().toString(), kept.containsKey("601") && kept.containsKey("602"));
            assertEquals(7, kept.get("602").readImageIndex);
        } finally {
            PluginSettings.getInstance(AppGlobals.appContext).remove2(ApiServerHost.KEY);
            UserInfoCache.clear();
            passport.stop();
            server.stop(0);
        }
    }
}
