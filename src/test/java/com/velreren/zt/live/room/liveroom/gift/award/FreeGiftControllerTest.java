package com.velreren.zt.live.room.liveroom.gift.award;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.google.gson.Gson;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.sun.net.httpserver.HttpServer;
import com.velreren.zt.live.base.LiveConfig;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.RoomRouter;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.bean.liveroom.gift.FreeGiftInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The free gift button counts the gift's wait down (minutes above a minute, then seconds); a claim the
 * server answers as the last of the day disables it.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeGiftControllerTest {

    private HttpServer server;
    private FreeGiftView view;
    private FreeGiftController controller;

    @Before
    public void setUp() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        controller = new FreeGiftController(RuntimeEnvironment.getApplication());
        view = new FreeGiftView(RuntimeEnvironment.getApplication());
        view.setFreeGiftController(controller);
        controller.setGift(new Gson().fromJson("{\"giftId\":9,\"time\":61,\"total\":120}", FreeGiftInfo.class));
    }

    @After
    public void tearDown() {
        controller.release();
        if (server != null) {
            PluginSettings.getInstance(RuntimeEnvironment.getApplication()).remove2(ApiServerHost.KEY);
            server.stop(0);
        }
    }

    private String time() {
        return ((TextView) view.findViewById(R.id.tv_time)).getText().toString();
    }

    @Test
    public void countsTheWaitDownInMinutesThenSeconds() {
        assertEquals("1\nmin", time());
        // the ticks fall due each whole second: the idle ends half-way to the next, so a frame that a
        // window (one an earlier test left too) asks for meanwhile, which moves the clock on 15 ms,
        // cannot push the last tick past its end
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertEquals("59", time());
    }

    @Test
    public void aClaimAnsweredAsTheLastOfTheDayDisablesTheButton() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] out = "{\"code\":\"A00000\",\"data\":{\"giftId\":9,\"completed\":true}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        PluginSettings.getInstance(RuntimeEnvironment.getApplication())
                .putString2(ApiServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
        RoomRouter.init(RuntimeEnvironment.getApplication(), new LiveConfig.Builder().build(), null, null, null);
        LiveRoomDataManager.getInstance().setLiveId(7);
        LiveRoomDataManager.getInstance().updateLiveRoom(7, new Gson().fromJson(
                "{\"programInfo\":{},\"anchorInfo\":{\"anchorId\":\"a1\"}}", LiveRoomInfo.class));

        controller.claimGift();
        View disabled = view.findViewById(R.id.view_disable);
        for (int i = 0; i < 250 && disabled.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, disabled.getVisibility());
    }

    @Test
    public void aCompletedGiftStaysCompletedWhileTheEarlierCountdownWouldTick() {
        controller.setGift(new Gson().fromJson("{\"giftId\":9,\"completed\":true}", FreeGiftInfo.class));
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, view.findViewById(R.id.view_disable).getVisibility());
    }
}
