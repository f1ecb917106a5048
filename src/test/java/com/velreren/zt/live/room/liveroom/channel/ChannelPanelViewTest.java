package com.velreren.zt.live.room.liveroom.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.sun.net.httpserver.HttpServer;
import com.velreren.zt.live.base.LiveConfig;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.RoomRouter;
import com.velreren.zt.live.room.bean.liveroom.ChannelInfo;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The channel panel lists the studio's channels from the server, marks the one playing, and a tap on
 * another makes it the current channel and tells the room.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelPanelViewTest {
    private HttpServer server;
    private volatile String asked = "";

    @Before
    public void setUp() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked = exchange.getRequestURI().toString();
            byte[] out = ("{\"code\":\"A00000\",\"data\":["
                    + "{\"studioId\":1,\"liveTrackId\":\"t1\",\"displayName\":\"Main\",\"status\":3,\"curProgramName\":\"Finals\"},"
                    + "{\"studioId\":2,\"liveTrackId\":\"t2\",\"displayName\":\"Backstage\",\"status\":0}]}")
                    .getBytes(StandardCharsets.UTF_8);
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
    }

    @After
    public void tearDown() {
        PluginSettings.getInstance(RuntimeEnvironment.getApplication()).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    @Test
    public void thePanelListsTheChannelsAndSwitchesToTheTappedOne() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChannelHelper.setCurrentChannel(1, "t1");
        ChannelPanelView panel = new ChannelPanelView(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(panel);
        AtomicReference<ChannelInfo> chosen = new AtomicReference<>();
        panel.loadChannels(1, false, new ChannelPanelView.ChannelSelectionListener() {
            @Override
            public void onChannelSelected(ChannelInfo channel) {
                chosen.set(channel);
            }

            @Override
            public void onHideTimeout() {
            }
        });
        RecyclerView list = panel.findViewById(R.id.channel_list);
        for (int i = 0; i < 250 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(asked, asked.startsWith("/zt/live/room/channels?studio_id=1"));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        View main = list.getChildAt(0);
        View backstage = list.getChildAt(1);
        assertEquals("Main", ((TextView) main.findViewById(R.id.channel_title)).getText().toString());
        assertEquals("Finals", ((TextView) main.findViewById(R.id.channel_program_name)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.channel_current_subscript).getVisibility());
        assertEquals(activity.getString(R.string.zt_multi_channels_channel_upcoming),
                ((TextView) backstage.findViewById(R.id.channel_program_name)).getText().toString());
        assertEquals(View.GONE, backstage.findViewById(R.id.channel_current_subscript).getVisibility());

        // taps within 300 ms of the last one (the clock's start counts as one) are dropped
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        backstage.performClick();
        assertEquals("t2", chosen.get().getLiveTrackId());
        assertTrue(ChannelHelper.isCurrentChannel(chosen.get()));
        ((FrameLayout) activity.findViewById(android.R.id.content)).removeView(panel);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
