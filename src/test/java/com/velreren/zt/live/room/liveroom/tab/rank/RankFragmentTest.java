package com.velreren.zt.live.room.liveroom.tab.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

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
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The room's rank tab loads the rankings of the tabs it was given when it shows. */
@RunWith(RobolectricTestRunner.class)
public class RankFragmentTest {
    private HttpServer server;
    private volatile String asked = "";
    private final Consumer<? super Throwable> errorHandler = RxJavaPlugins.getErrorHandler();

    @After
    public void tearDown() {
        RxJavaPlugins.setErrorHandler(errorHandler);
        PluginSettings.getInstance(RuntimeEnvironment.getApplication()).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    @Test
    public void aRankTabGivenNoTabsTakesTheAnswerWithoutFailing() throws Exception {
        // what the answer's handling throws on the main thread
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(thrown::add);
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] out = "{\"code\":\"A00000\",\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
            asked = exchange.getRequestURI().getPath();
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
        data.updateLiveRoom(7, new Gson().fromJson("{\"appTheme\":{}}", LiveRoomInfo.class));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RankFragment rank = RankFragment.newInstance(Collections.<String>emptyList());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, rank).commitNow();

        rank.setUserVisibleHint(true);
        for (int i = 0; i < 250 && asked.isEmpty(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        assertTrue(asked, asked.endsWith("zt/live/rank/info"));
        assertEquals("[]", thrown.toString());
        assertEquals(View.GONE, rank.getView().findViewById(R.id.state_view).getVisibility());
    }
}
