package com.velreren.zt.live.room.utils;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.sun.net.httpserver.HttpServer;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The player's feedback, as the room's feedback dialog sends it: the problem and the room's facts reach the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackHelperTest {

    private HttpServer server;
    private volatile String posted;

    @Before
    public void setUp() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[512];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            posted = exchange.getRequestURI().getPath() + " " + body.toString("UTF-8");
            byte[] out = "{\"code\":\"A00000\",\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        PluginSettings.getInstance(RuntimeEnvironment.getApplication())
                .putString2(ApiServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
        LiveRoomDataManager data = LiveRoomDataManager.getInstance();
        data.setUserId("17");
        data.setLiveId(7);
        data.updateLiveRoom(7, new Gson().fromJson(
                "{\"liveType\":2,\"programInfo\":{\"liveStudioId\":99}}", LiveRoomInfo.class));
    }

    @After
    public void tearDown() {
        PluginSettings.getInstance(RuntimeEnvironment.getApplication()).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    @Test
    public void aPlaybackProblemIsPostedWithTheRoomsFacts() throws Exception {
        FeedBackHelper.submitFeedBack(RuntimeEnvironment.getApplication(), "Stutters", "123", "live_room", "720P");
        for (int i = 0; i < 250 && posted == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        String path = posted.substring(0, posted.indexOf(' '));
        JSONObject sent = new JSONObject(posted.substring(posted.indexOf(' ') + 1));
        assertEquals("/zt/live/feedback/submit", path);
        assertEquals("Stutters", sent.getJSONArray("problems").getJSONObject(0).getString("type"));
        assertEquals("live_room", sent.getString("entranceId"));
        JSONObject info = sent.getJSONObject("attachedInfo");
        assertEquals("PGC", info.getString("programType"));
        assertEquals("99", info.getString("liveId"));
        assertEquals("17", info.getString("partnerId"));
        assertEquals("720P", info.getString("clarity"));
    }
}
