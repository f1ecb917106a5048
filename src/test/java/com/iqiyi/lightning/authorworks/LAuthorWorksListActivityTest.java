package com.iqiyi.lightning.authorworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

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

/**
 * The author's works list asks the light-novel server for the book's author's other books and
 * shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class LAuthorWorksListActivityTest {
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
            byte[] body = "{\"data\":[{\"bookId\":7,\"name\":\"a\"},{\"bookId\":8,\"name\":\"b\"}]}"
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
    public void showsTheAuthorsBooks() throws Exception {
        // The extras that the reader component's ACTION_AUTHOR_WORKS puts on the works list's Intent.
        Bundle args = new Bundle();
        args.putString("authorName", "writer");
        args.putString("bookId", "42");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        March.start(RuntimeEnvironment.getApplication());
        try {
            assertEquals(MarchResult.ResultType.SUCCESS, March.newRequest("COMIC_READER_COMPONENT", caller,
                    "ACTION_AUTHOR_WORKS").setParams(args).build().execute().getResultType());
        } finally {
            March.destroy();
        }
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        LAuthorWorksListActivity activity = Robolectric.buildActivity(LAuthorWorksListActivity.class, intent)
                .setup().get();
        RecyclerView list = activity.findViewById(R.id.xlv_comiclist);
        for (int i = 0; i < 250 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(asked, asked.contains("bookId=42") && asked.contains("page=1"));
    }
}
