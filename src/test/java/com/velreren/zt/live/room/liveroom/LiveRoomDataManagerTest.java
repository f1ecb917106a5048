package com.velreren.zt.live.room.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.sun.net.httpserver.HttpServer;
import com.velreren.zt.live.base.LiveConfig;
import com.velreren.zt.live.room.RoomRouter;
import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.bean.liveroom.DanmakuColorInfo;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.bean.liveroom.initialattach.InitialAttachInfo;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The room's data: the danmaku colours the user may send, and the anchor's messages loaded from the
 * API server with the pinned one first.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomDataManagerTest {

    private HttpServer server;

    private static LiveRoomDataManager room(String json) {
        LiveRoomDataManager data = LiveRoomDataManager.getInstance();
        data.setLiveId(3);
        data.updateLiveRoom(3, new Gson().fromJson(json, LiveRoomInfo.class));
        return data;
    }

    private static List<Long> ids(List<DanmakuColorInfo> colors) {
        List<Long> ids = new ArrayList<>();
        for (DanmakuColorInfo color : colors) {
            ids.add(color.getDmId());
        }
        return ids;
    }

    @After
    public void tearDown() {
        if (server != null) {
            PluginSettings.getInstance(RuntimeEnvironment.getApplication()).remove2(ApiServerHost.KEY);
            server.stop(0);
        }
    }

    @Test
    public void theColoursAreTheUsersOwnUnlessTheRoomShowsThemAll() {
        String colors = "\"danmakuColor\":[{\"dmId\":1,\"enabled\":true},{\"dmId\":2,\"enabled\":true,\"isDefault\":true},{\"dmId\":3}]";
        LiveRoomDataManager data = room("{\"programInfo\":{},\"chatInfo\":{\"dmFullShow\":0," + colors + "}}");
        data.setInitialAttachInfo(new Gson().fromJson("{\"DM_COLOR\":[3,1]}", InitialAttachInfo.class));
        assertEquals(List.of(3L, 1L), ids(data.getDanmakuColors()));

        data = room("{\"programInfo\":{},\"chatInfo\":{\"dmFullShow\":1," + colors + "}}");
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(1L, 2L, 3L), ids(data.getDanmakuColors()));
        assertEquals(2L, data.getSelectedColor().getDmId());
    }

    @Test
    public void theAnchorsMessagesComeWithThePinnedOneFirst() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        List<String> asked = new CopyOnWriteArrayList<>();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            byte[] out = ("{\"code\":\"A00000\",\"data\":{\"list\":[{\"msgId\":\"m1\",\"contentType\":1},"
                    + "{\"msgId\":\"m2\",\"contentType\":1}],\"top\":[{\"msgId\":\"m2\"}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        PluginSettings.getInstance(RuntimeEnvironment.getApplication())
                .putString2(ApiServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
        RoomRouter.init(RuntimeEnvironment.getApplication(), new LiveConfig.Builder().build(), null, null, null);
        LiveRoomDataManager data = room("{\"chatInfo\":{\"chatId\":55},\"programInfo\":{\"liveTrackId\":9}}");

        AtomicReference<List<HostMsgData.HostMsg>> loaded = new AtomicReference<>();
        data.loadHostMsgs(true).subscribe(loaded::set);
        for (int i = 0; i < 250 && loaded.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("m2", loaded.get().get(0).getMsgId());
        assertTrue(loaded.get().get(0).isStick());
        assertEquals("m1", loaded.get().get(1).getMsgId());
        assertTrue(asked.toString(), asked.get(0).startsWith("/zt/live/host/messages?chat_id=55&live_track_id=9"));

        data.loadHostMsgs(true).subscribe(loaded::set);
        assertEquals(1, asked.size());
        assertEquals("m2", loaded.get().get(0).getMsgId());
    }

    @Test
    public void aRoomUpdateWithoutProgramInfoIsTaken() {
        room("{\"programInfo\":{}}");
        LiveRoomDataManager data = room("{}");
        assertNull(data.getLiveRoomInfo().getProgramInfo());
    }
}
