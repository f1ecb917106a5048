package com.velreren.zt.live.room.liveroom.playctrl.mask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.RoomRouter;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The ended live's mask: for a live that ended with a recording (play status 7) it shows the
 * anchor's recorded live from the server in place of the end tip.
 */
@RunWith(RobolectricTestRunner.class)
public class OverMaskControllerTest {
    private HttpServer server;
    private volatile String asked = "";

    @After
    public void tearDown() {
        PluginSettings.getInstance(RuntimeEnvironment.getApplication()).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    @Test
    public void anEndedLiveShowsTheRecordedLiveFromTheServer() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked = exchange.getRequestURI().toString();
            byte[] out = ("{\"code\":\"A00000\",\"data\":{\"liveRecordInfo\":[{\"title\":\"Last night's show\","
                    + "\"nickName\":\"Mia\",\"duration\":3725,\"vodQpId\":5}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        PluginSettings.getInstance(RuntimeEnvironment.getApplication())
                .putString2(ApiServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        RoomRouter.init(RuntimeEnvironment.getApplication(), new LiveConfig.Builder().build(), null, null, null);
        LiveRoomDataManager data = LiveRoomDataManager.getInstance();
        data.setLiveId(7);
        data.updateLiveRoom(7, new Gson().fromJson("{\"programInfo\":{\"playStatus\":7,\"liveStudioId\":42},"
                + "\"switcher\":{\"getStopInfo\":1}}", LiveRoomInfo.class));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        OverMaskController mask = new OverMaskController(activity);
        View view = mask.getView();
        mask.onScreenChanged(ScreenMode.LANDSCAPE, 800, 480);
        View card = view.findViewById(R.id.recommend_container);
        for (int i = 0; i < 250 && card.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(asked, asked.startsWith("/zt/live/room/stop_info?live_id=42"));
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.tv_hint).getVisibility());
        assertEquals("Last night's show", ((TextView) view.findViewById(R.id.recommend_title)).getText().toString());
        assertEquals("01:02:05", ((TextView) view.findViewById(R.id.recommend_duration)).getText().toString());
    }
}
