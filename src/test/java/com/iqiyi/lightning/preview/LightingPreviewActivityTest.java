package com.iqiyi.lightning.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.iqiyi.acg.R;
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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;

/** The preview asks the light-novel server for the book's preview and shows the chapter's opening. */
@RunWith(RobolectricTestRunner.class)
public class LightingPreviewActivityTest {
    private HttpServer server;
    private volatile String asked = "";

    @Before
    public void setUp() throws Exception {
        // as the app's start does
        URLConstants.init(true);
        AppConstants.mAppContext = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked = exchange.getRequestURI().toString();
            byte[] body = ("{\"code\":\"A00000\",\"data\":{\"book\":{\"title\":\"t\"},\"currentChapter\":"
                    + "{\"chapterId\":11,\"content\":\"opening words\",\"requirePay\":true}}}")
                    .getBytes(StandardCharsets.UTF_8);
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
    }

    @Test
    public void showsThePreviewedChaptersOpening() throws Exception {
        // The extras that the deep link "light_preview" hands the reader component's
        // ACTION_START_PREVIEW_PAGE, which puts them on the preview's Intent.
        Bundle args = new Bundle();
        args.putString("key_book_list_id", "42");
        args.putString("key_book_name", "book");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        March.start(RuntimeEnvironment.getApplication());
        try {
            assertEquals(MarchResult.ResultType.SUCCESS, March.newRequest("COMIC_READER_COMPONENT", caller,
                    "ACTION_START_PREVIEW_PAGE").setParams(args).build().execute().getResultType());
        } finally {
            March.destroy();
        }
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        LightingPreviewActivity activity = Robolectric.buildActivity(LightingPreviewActivity.class, intent)
                .setup().get();
        TextView opening = null;
        for (int i = 0; i < 250 && opening == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            opening = activity.findViewById(R.id.preview_initial_content);
        }
        assertEquals("opening words...", opening.getText().toString());
        assertEquals("book", ((TextView) activity.findViewById(R.id.preview_title)).getText().toString());
        assertTrue(asked, asked.startsWith("/book/preview") && asked.contains("bookId=42"));
    }
}
