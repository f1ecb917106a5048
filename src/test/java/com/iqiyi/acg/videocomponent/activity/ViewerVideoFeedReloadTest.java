package com.iqiyi.acg.videocomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.VideoInfoBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.velreren.context.QyContext;
import org.velreren.video.module.ModuleRegisterpassport;
import org.velreren.video.module.ModuleRegistertraffic;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The viewer page loads its feed as it opens from the feed server (the API server of the app's setting, here
 * one on this machine): the answer replaces the page's feed, its title goes to the page and the page
 * goes on to ask the feed list (the title once went out as control 4, which the player's top bar
 * reads as the collection state, and the cast failure ended the answer's handling there).
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerVideoFeedReloadTest {
    private Application app;
    private HttpServer server;
    private final AtomicInteger listAsked = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        QyContext.bindContext(app);
        URLConstants.init(true);
        ModuleRegisterpassport.registerModules(app, app.getPackageName());
        ModuleRegistertraffic.registerModules(app);
        March.start(app);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/feed/1.0/album/getNextPreFeed")) {
                listAsked.incrementAndGet();
            }
            String answer = path.endsWith("/feed/3.0/query")
                    ? "{\"code\":\"A00000\",\"data\":{\"feedId\":7001,\"uid\":8001,\"title\":\"served title\"}}"
                    : "{\"code\":\"E00000\"}";
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        PluginSettings.getInstance(app).putString2(ApiServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        March.destroy();
        PluginSettings.getInstance(app).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    @Test
    public void theServedFeedReplacesThePagesFeedAndTheListIsAsked() throws Exception {
        FeedModel feed = new FeedModel();
        feed.setFeedid(7001L);
        feed.uid = "8001";
        VideoInfoBean video = new VideoInfoBean();
        video.setVideoId("2001");
        feed.setVideoInfo(video);
        ViewerVideoActivity page = Robolectric.buildActivity(ViewerVideoActivity.class,
                new Intent(app, ViewerVideoActivity.class).putExtra("FEED_CONTENT", feed)).setup().get();

        for (int i = 0; i < 250 && listAsked.get() == 0; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("served title", page.feed.getTitle());
        assertEquals(1, listAsked.get());
        assertFalse(page.isFinishing());
    }
}
