package com.iqiyi.lightning.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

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
 * The reader component's ACTION_TO_DETAIL opens the book's detail page, which shows the book that
 * the light-novel server describes.
 */
@RunWith(RobolectricTestRunner.class)
public class LDetailActivityTest {
    private HttpServer server;
    private volatile String asked = "";

    @Before
    public void setUp() throws Exception {
        // as the app's start does
        URLConstants.init(true);
        AppConstants.mAppContext = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        March.start(RuntimeEnvironment.getApplication());
        CartoonDatabaseManager.getInstance().init(RuntimeEnvironment.getApplication(), (type, message) -> { });
        // the app starts the image loader before any screen (no native libraries here: SoLoader's test mode)
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (!path.contains("detail")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            asked = exchange.getRequestURI().toString();
            byte[] body = ("{\"code\":\"A00000\",\"data\":{\"bookId\":42,\"name\":\"the book\",\"author\":\"someone\","
                    + "\"favorites\":12,\"serializeStatus\":2,\"lastChapterInfo\":{\"chapterId\":11,\"chapterName\":\"c11\",\"chapterOrder\":1},\"tagVos\":[{\"id\":1,\"name\":\"fantasy\"}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        PluginSettings.getInstance(RuntimeEnvironment.getApplication())
                .putString2(ApiServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        PluginSettings.getInstance(RuntimeEnvironment.getApplication()).remove2(ApiServerHost.KEY);
        server.stop(0);
        March.destroy();
    }

    @Test
    public void theComponentOpensTheBooksDetail() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MarchResult.ResultType answer = March.newRequest("COMIC_READER_COMPONENT", caller, "ACTION_TO_DETAIL")
                .extra("EXTRA_LBOOK_ID", "42").build().execute().getResultType();
        assertEquals(MarchResult.ResultType.SUCCESS, answer);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(LDetailActivity.class.getName(), intent.getComponent().getClassName());

        LDetailActivity detail = Robolectric.buildActivity(LDetailActivity.class, intent).setup().get();
        TextView name = detail.findViewById(R.id.lDetailBookName);
        for (int i = 0; i < 250 && !"the book".contentEquals(name.getText()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertEquals("the book", name.getText().toString());
        assertEquals("someone", ((TextView) detail.findViewById(R.id.lDetailAuthors)).getText().toString());
        assertEquals("fantasy", ((TextView) detail.findViewById(R.id.lDetailTags)).getText().toString());
        assertTrue(asked, asked.contains("bookId=42"));
    }
}
