package com.iqiyi.acg.commentcomponent.activity.manga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.velreren.context.QyContext;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The manga recommendation page (opened by the drought page's recommend mark) opens on the feed its
 * "FEED_MODEL" names and holds the publish component's editor; publish sends the written
 * recommendation as a comment on that feed to the server (one on this machine, the
 * "api_server_host" setting) and closes when the server takes it; a refused one (B00005) shows the
 * server's message and keeps the page open.
 */
@RunWith(RobolectricTestRunner.class)
public class MangaRecommendActivityTest {

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private volatile String answer;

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
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            asked.add(exchange.getRequestURI().getPath() + " " + form);
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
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

    private MangaRecommendActivity publish(String serverAnswer) throws Exception {
        answer = serverAnswer;
        FeedModel feed = new FeedModel();
        feed.feedId = 77;
        feed.uid = "2001";
        Intent intent = new Intent(AppGlobals.appContext, MangaRecommendActivity.class).putExtra("FEED_MODEL", feed);
        MangaRecommendActivity activity = Robolectric.buildActivity(MangaRecommendActivity.class, intent).setup().get();
        // (typed into the editor the publish component hands out, "action_manga_publish")
        TextView editor = activity.findViewById(com.iqiyi.acg.feedpublishcomponent.R.id.et_desc_feed_publish);
        editor.setText("好看的漫画");
        assertTrue(activity.findViewById(R.id.tv_publish_manga_recommend).isEnabled());
        activity.findViewById(R.id.tv_publish_manga_recommend).performClick();
        for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(asked.get(0), asked.get(0).startsWith("/commentProxy/publish_comment "));
        assertTrue(asked.get(0), asked.get(0).contains("feedId=77") && asked.get(0).contains("toUid=2001"));
        return activity;
    }

    @Test
    public void aTakenRecommendationClosesThePage() throws Exception {
        MangaRecommendActivity activity = publish("{\"code\":\"A00000\",\"data\":{\"commentId\":\"c9\"}}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedOneShowsTheServersMessageAndStays() throws Exception {
        MangaRecommendActivity activity = publish("{\"code\":\"B00005\",\"msg\":\"请修改后再发\",\"data\":{\"commentId\":\"\"}}");
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.iqiyi.acg.runtime.R.id.message);
        assertEquals("请修改后再发", toast.getText().toString());
        assertEquals(1, asked.size());
        assertFalse(activity.isFinishing());
    }
}
