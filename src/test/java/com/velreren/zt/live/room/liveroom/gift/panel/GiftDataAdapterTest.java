package com.velreren.zt.live.room.liveroom.gift.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.sun.net.httpserver.HttpServer;
import com.velreren.zt.live.base.LiveConfig;
import com.velreren.zt.live.giftpanel.bean.GiftInfo;
import com.velreren.zt.live.giftpanel.bean.GiftPresentParam;
import com.velreren.zt.live.giftpanel.bean.StarInfo;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.RoomRouter;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.bean.liveroom.gift.GiftDataContainer;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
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
 * The gift panel's data: the room's gifts and stars from the API server in the panel's form (a star
 * naming no gifts gets the default ones), and a present the server wants confirmed hands its request
 * on to the balance confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftDataAdapterTest {

    private HttpServer server;
    private volatile String answer;

    @Before
    public void setUp() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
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
        data.setRoomKey("42");
        data.setLiveId(7);
        data.updateLiveRoom(7, new Gson().fromJson("{\"programInfo\":{}}", LiveRoomInfo.class));
    }

    @After
    public void tearDown() {
        PluginSettings.getInstance(RuntimeEnvironment.getApplication()).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    private static Object await(int told, Runnable request) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        NotificationCenter.NotificationObserver observer = (id, args) -> result.set(
                args == null ? "" : ((Map<String, Object>) args).getOrDefault(NotificationCenter.KEY_SINGLE_PARAMETER, ""));
        NotificationCenter.getInstance().addObserver(observer, told);
        request.run();
        for (int i = 0; i < 250 && result.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        NotificationCenter.getInstance().removeObserver(observer, told);
        return result.get();
    }

    @Test
    public void listsTheServersGiftsAndGivesAStarWithoutGiftsTheDefaultOnes() throws Exception {
        answer = "{\"code\":\"A00000\",\"data\":{\"giftInfos\":["
                + "{\"giftId\":\"5\",\"giftName\":\"Rose\",\"giftPrice\":10,\"batchInfos\":[{\"number\":10,\"desc\":\"ten\"}]},"
                + "{\"giftId\":\"6\",\"giftName\":\"Star\",\"giftPrice\":99}],"
                + "\"starInfos\":[{\"starId\":\"s1\",\"starName\":\"Mia\"},{\"starId\":\"s2\",\"relateGifts\":[6]}],"
                + "\"defaultGifts\":[5,6]}}";
        GiftDataAdapter adapter = new GiftDataAdapter();
        assertTrue(await(R.id.NID_RESPONSE_GIFT_LIST, adapter::requestGiftStars) != null);

        GiftDataContainer data = adapter.getGiftData();
        ArrayList<GiftInfo> gifts = data.getZtGiftInfos();
        assertEquals(2, gifts.size());
        assertEquals("Rose", gifts.get(0).getGiftName());
        assertEquals("10", gifts.get(0).getGiftPrice());
        assertEquals(10, gifts.get(0).getBatches().get(0).getNumber());
        ArrayList<StarInfo> stars = data.getZtStarInfos();
        assertEquals("Mia", stars.get(0).getNickName());
        assertEquals("5,6", stars.get(0).getGiftIds());
        assertEquals("6", stars.get(1).getGiftIds());
        assertEquals("5,6", data.getDefaultGifts());
    }

    @Test
    public void aPresentTheServerWantsConfirmedGoesToTheBalanceConfirmation() throws Exception {
        answer = "{\"code\":\"A00007\",\"msg\":\"This costs 99 beans\"}";
        GiftDataAdapter adapter = new GiftDataAdapter();
        GiftPresentParam param = (GiftPresentParam) await(R.id.NID_RESPONSE_BALANCE_CONFIRM,
                () -> adapter.presentGift("6", "1", "s2", 0, null));

        assertEquals("6", param.getGiftId());
        assertEquals("1", param.getGiftNum());
        assertEquals("s2", param.getStarId());
        assertEquals("This costs 99 beans", param.getErrorMsg());
    }
}
