package com.velreren.zt.live.room.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.sun.net.httpserver.HttpServer;
import com.velreren.zt.live.base.LiveConfig;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.RoomRouter;
import com.velreren.zt.live.room.bean.liveroom.AnchorInfo;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.liveroom.tab.introduce.bean.ActionBean;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The room's requests go to the API server: following the anchor counts the new follower and tells
 * the room; a refused follow tells the server's message and leaves the anchor as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomRequestCenterTest {

    private HttpServer server;
    private volatile String answer;
    private volatile String asked = "";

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
            asked = exchange.getRequestURI().getPath() + "?" + body.toString("UTF-8");
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        PluginSettings.getInstance(RuntimeEnvironment.getApplication())
                .putString2(ApiServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
        RoomRouter.init(RuntimeEnvironment.getApplication(), new LiveConfig.Builder().build(), null, null, null);
        LiveRoomDataManager data = LiveRoomDataManager.getInstance();
        data.setUserId("17");
        data.setRoomKey("42");
        data.setLiveId(7);
        data.updateLiveRoom(7, new Gson().fromJson(
                "{\"programInfo\":{},\"anchorInfo\":{\"anchorId\":\"a1\",\"followerNum\":5}}", LiveRoomInfo.class));
    }

    @After
    public void tearDown() {
        PluginSettings.getInstance(RuntimeEnvironment.getApplication()).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    private ActionBean follow(int told) throws Exception {
        AtomicReference<ActionBean> result = new AtomicReference<>();
        NotificationCenter.NotificationObserver observer = (id, args) -> result.set(
                (ActionBean) ((Map<String, Object>) args).get(NotificationCenter.KEY_SINGLE_PARAMETER));
        NotificationCenter.getInstance().addObserver(observer, told);
        RoomRequestCenter.followAnchor("a1", 1);
        for (int i = 0; i < 250 && result.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        NotificationCenter.getInstance().removeObserver(observer, told);
        return result.get();
    }

    @Test
    public void followingTheAnchorCountsTheNewFollower() throws Exception {
        answer = "{\"code\":\"A00000\",\"data\":{}}";
        ActionBean result = follow(R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS);

        assertTrue(result.success());
        assertEquals("a1", result.getTargetUid());
        assertTrue(asked, asked.startsWith("/zt/live/anchor/follow?") && asked.contains("room_id=42")
                && asked.contains("user_id=a1") && asked.contains("action=1"));
        AnchorInfo anchor = LiveRoomDataManager.getInstance().getLiveRoomInfo().getAnchorInfo();
        assertTrue(anchor.isFollowed());
        assertEquals(6, anchor.getFollowerNum());
    }

    @Test
    public void aRefusedFollowTellsTheServersMessage() throws Exception {
        answer = "{\"code\":\"E00001\",\"msg\":\"Too many follows today\"}";
        ActionBean result = follow(R.id.NID_RESPONSE_FOLLOW_ACTION_ERROR);

        assertFalse(result.success());
        assertEquals("Too many follows today", result.getMsg());
        AnchorInfo anchor = LiveRoomDataManager.getInstance().getLiveRoomInfo().getAnchorInfo();
        assertFalse(anchor.isFollowed());
        assertEquals(5, anchor.getFollowerNum());
    }
}
