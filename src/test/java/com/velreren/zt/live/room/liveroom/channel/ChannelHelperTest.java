package com.velreren.zt.live.room.liveroom.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.sun.net.httpserver.HttpServer;
import com.velreren.zt.live.base.LiveConfig;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.RoomRouter;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The room's channel controller: the channel button's toggle opens the panel of the room's studio,
 * the next toggle closes it and the room hears of it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelHelperTest {
    private HttpServer server;
    private volatile String asked = "";

    @After
    public void tearDown() {
        PluginSettings.getInstance(RuntimeEnvironment.getApplication()).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    @Test
    public void theToggleOpensTheStudiosPanelAndTheNextOneClosesIt() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked = exchange.getRequestURI().toString();
            byte[] out = "{\"code\":\"A00000\",\"data\":[]}".getBytes(StandardCharsets.UTF_8);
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
        LiveRoomDataManager.getInstance().setRoomKey("42");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChannelHelper controller = new ChannelHelper(activity, null);
        AtomicInteger dismissed = new AtomicInteger();
        controller.setDismissListener(dismissed::incrementAndGet);

        NotificationCenter.getInstance().postNotification(R.id.NID_MULTI_CHANNEL_TOGGLE);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 250 && asked.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("channel_panel") instanceof ChannelPanelDialogFragment);
        assertTrue(asked, asked.startsWith("/zt/live/room/channels?studio_id=42"));

        NotificationCenter.getInstance().postNotification(R.id.NID_MULTI_CHANNEL_TOGGLE);
        ShadowLooper.idleMainLooper();
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("channel_panel"));
        assertEquals(1, dismissed.get());
        controller.release();
    }
}
