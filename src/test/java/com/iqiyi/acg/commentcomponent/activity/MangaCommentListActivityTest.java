package com.iqiyi.acg.commentcomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

import java.io.OutputStream;
import java.net.InetAddress;
import java.time.Duration;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The manga comment list (the manifest's page; nothing in the app opens it yet) opens on the feed its
 * "FEED_ID" names, asks the server (one on this machine, the "api_server_host" setting) for that
 * feed's newest comments and lists what it answers.
 */
@RunWith(RobolectricTestRunner.class)
public class MangaCommentListActivityTest {

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // (as ComicsApplication does)
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        if (!Fresco.hasBeenInitialized()) {
            SoLoader.setInTestMode();
            Fresco.initialize(AppGlobals.appContext);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery());
            // (the page also asks the cloud config, "/feed/yun/control": it gets no comments)
            byte[] body = ("{\"code\":\"A00000\",\"data\":{\"contentList\":["
                    + "{\"id\":\"c1\",\"uid\":\"5\",\"content\":\"好看\",\"userInfo\":{\"uid\":\"5\",\"nickName\":\"甲\"}},"
                    + "{\"id\":\"c2\",\"uid\":\"6\",\"content\":\"追了\",\"userInfo\":{\"uid\":\"6\",\"nickName\":\"乙\"}}]}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        PluginSettings.getInstance(AppGlobals.appContext).putString2(ApiServerHost.KEY,
                "http://127.0.0.1:" + server.getAddress().getPort());
        // (as the start does, with the release environment)
        URLConstants.init(true);
    }

    @After
    public void tearDown() {
        PluginSettings.getInstance(AppGlobals.appContext).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    @Test
    public void theListShowsTheFeedsCommentsTheServerAnswers() throws Exception {
        Intent intent = new Intent(AppGlobals.appContext, MangaCommentListActivity.class)
                .putExtra("FEED_ID", "77")
                .putExtra("feed_uid", "2001");
        MangaCommentListActivity activity = Robolectric.buildActivity(MangaCommentListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_content_comment);
        for (int i = 0; i < 250 && list.getAdapter().getItemCount() < 2; i++) {
            // (the list is filled 50 ms after the answer)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            Thread.sleep(20);
        }
        String request = asked.stream().filter(r -> r.startsWith("/commentProxy/")).findFirst().orElse("none");
        assertTrue(request, request.startsWith("/commentProxy/get_feed_comments?"));
        assertTrue(request, request.contains("feedId=77") && request.contains("orderType=0") && request.contains("pageNum=1"));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void scrollingPastAFullPageAppendsTheNextPage() throws Exception {
        // (a feed with 21 comments: a full first page of 20, then one more)
        server.removeContext("/");
        server.createContext("/", exchange -> {
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            asked.add(exchange.getRequestURI().getPath() + "?" + query);
            StringBuilder list = new StringBuilder();
            if (exchange.getRequestURI().getPath().startsWith("/commentProxy/")) {
                int from = query.contains("pageNum=2") ? 21 : 1;
                int to = query.contains("pageNum=2") ? 21 : 20;
                for (int i = from; i <= to; i++) {
                    list.append(list.length() == 0 ? "" : ",").append("{\"id\":\"c").append(i)
                            .append("\",\"uid\":\"5\",\"content\":\"第").append(i).append("条\",\"userInfo\":{\"uid\":\"5\"}}");
                }
            }
            byte[] body = ("{\"code\":\"A00000\",\"data\":{\"contentList\":[" + list + "]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        Intent intent = new Intent(AppGlobals.appContext, MangaCommentListActivity.class)
                .putExtra("FEED_ID", "77")
                .putExtra("feed_uid", "2001");
        MangaCommentListActivity activity = Robolectric.buildActivity(MangaCommentListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_content_comment);
        for (int i = 0; i < 250 && list.getAdapter().getItemCount() < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            Thread.sleep(20);
        }
        assertEquals(20, list.getAdapter().getItemCount());

        ((SmartRefreshLayout) activity.findViewById(R.id.srl_content_comment)).autoLoadMore();
        for (int i = 0; i < 250 && list.getAdapter().getItemCount() < 21; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            Thread.sleep(20);
        }
        assertTrue(String.valueOf(asked), asked.stream().anyMatch(r -> r.startsWith("/commentProxy/") && r.contains("pageNum=2")));
        assertEquals(21, list.getAdapter().getItemCount());
    }
}
