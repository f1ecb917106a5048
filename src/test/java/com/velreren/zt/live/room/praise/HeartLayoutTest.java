package com.velreren.zt.live.room.praise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.google.gson.Gson;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.sun.net.httpserver.HttpServer;
import com.velreren.zt.live.base.LiveConfig;
import com.velreren.zt.live.room.RoomRouter;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The praise button's taps are counted at once and sent together at the room's praise interval.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartLayoutTest {
    private HttpServer server;
    private volatile String asked = "";

    @After
    public void tearDown() {
        PluginSettings.getInstance(RuntimeEnvironment.getApplication()).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    @Test
    public void tapsAreSentTogetherAtThePraiseInterval() throws Exception {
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
            byte[] out = "{\"code\":\"A00000\",\"data\":{}}".getBytes(StandardCharsets.UTF_8);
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
        data.setRoomKey("42");
        data.setLiveId(7);
        data.updateLiveRoom(7, new Gson().fromJson("{\"programInfo\":{\"qpId\":5,\"praiseTotal\":100},"
                + "\"roomConfig\":{\"praise\":{\"showCount\":true,\"stayPeriod\":500,\"effectList\":[]}}}", LiveRoomInfo.class));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        HeartLayout hearts = new HeartLayout(activity);
        PraiseCountView count = new PraiseCountView(activity);
        PraiseBtnView button = new PraiseBtnView(activity);
        root.addView(hearts, 200, 200);
        root.addView(count);
        root.addView(button);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(root);
        hearts.setPraiseCountView(count);
        button.setHeartLayout(hearts);

        button.performClick();
        button.performClick();
        button.performClick();
        assertEquals(103, count.getTotalCount());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        for (int i = 0; i < 250 && asked.isEmpty(); i++) {
            Thread.sleep(20);
        }

        assertTrue(asked, asked.startsWith("/zt/live/room/upvote?") && asked.contains("count=3")
                && asked.contains("room_id=42"));
        assertEquals(0, count.getClickCount());
        assertEquals(103, count.getTotalCount());
    }

    @Test
    public void tapsMadeAfterTheRoomIsShownAgainAreStillSent() throws Exception {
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
            byte[] out = "{\"code\":\"A00000\",\"data\":{}}".getBytes(StandardCharsets.UTF_8);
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
        data.setRoomKey("42");
        data.setLiveId(7);
        data.updateLiveRoom(7, new Gson().fromJson("{\"programInfo\":{\"qpId\":5,\"praiseTotal\":100},"
                + "\"roomConfig\":{\"praise\":{\"showCount\":true,\"stayPeriod\":500,\"effectList\":[]}}}", LiveRoomInfo.class));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = activity.findViewById(android.R.id.content);
        LinearLayout root = new LinearLayout(activity);
        HeartLayout hearts = new HeartLayout(activity);
        PraiseCountView count = new PraiseCountView(activity);
        PraiseBtnView button = new PraiseBtnView(activity);
        root.addView(hearts, 200, 200);
        root.addView(count);
        root.addView(button);
        content.addView(root);
        hearts.setPraiseCountView(count);
        button.setHeartLayout(hearts);

        // the room leaves the screen and comes back
        content.removeView(root);
        content.addView(root);
        button.performClick();
        button.performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        for (int i = 0; i < 250 && asked.isEmpty(); i++) {
            Thread.sleep(20);
        }

        assertTrue(asked, asked.startsWith("/zt/live/room/upvote?") && asked.contains("count=2"));
    }
}
