package com.velreren.zt.live.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.player.IFetchPlayInfoCallback;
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

/**
 * The live video view gets the player SDK's live player through the SDK's factory; when the play
 * detail of a video with IVOS sections arrives, that player's IVOS client asks the IVOS server for
 * the video's blocks.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoViewTest {

    private HttpServer server;
    private volatile String asked = "";

    @Before
    public void setUp() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked = exchange.getRequestURI().toString();
            byte[] body = "{\"code\":\"A00000\",\"data\":{\"blocks\":[]}}".getBytes(StandardCharsets.UTF_8);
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
    public void thePlayersIvosClientAsksForTheVideosBlocks() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveVideoView view = new LiveVideoView(activity);
        activity.setContentView(view);
        assertEquals("com.velreren.zt.live.player.impl.qy.QYLivePlayer",
                view.getLivePlayer().getClass().getName());

        ((IFetchPlayInfoCallback) view.getLivePlayer()).fetchCurrentPlayDetailSuccess(new PlayerInfo.Builder()
                .albumInfo(new PlayerAlbumInfo.Builder().albumId("200").build())
                .videoInfo(new PlayerVideoInfo.Builder().tvId("3001").ivosEnabled(true).build())
                .build());
        for (int i = 0; i < 50 && asked.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(asked, asked.startsWith("/ivos/interact/video/data?tv_id=3001&albumId=200"));
    }
}
