package com.velreren.zt.live.room.liveroom.tab.carousel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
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
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The carousel tab shows the room's play list from the server: the video on air under "Now playing",
 * the rest under "Up next"; a failed load shows the retry page, whose button asks again.
 */
@RunWith(RobolectricTestRunner.class)
public class CarouselFragmentTest {
    private HttpServer server;
    private volatile String answer;
    private volatile String asked = "";

    @Before
    public void setUp() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked = exchange.getRequestURI().toString();
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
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
        // the keeper is one per process: no room of an earlier test, so the default theme
        LiveRoomDataManager.getInstance().release();
        LiveRoomDataManager.getInstance().setUserId("17");
        LiveRoomDataManager.getInstance().setRoomKey("42");
    }

    @After
    public void tearDown() {
        PluginSettings.getInstance(RuntimeEnvironment.getApplication()).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    private void waitFor(View view) throws InterruptedException {
        for (int i = 0; i < 250 && view.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theTabShowsTheVideoOnAirAndTheNextOnes() throws Exception {
        answer = "{\"code\":\"A00000\",\"data\":{\"status\":1,\"videoList\":["
                + "{\"videoTitle\":\"Episode 1\",\"duration\":600,\"playingTime\":125},"
                + "{\"videoTitle\":\"Episode 2\",\"duration\":600}]}}";
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CarouselFragment tab = CarouselFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView list = tab.getView().findViewById(R.id.zfc_content);
        waitFor(list);
        assertTrue(asked, asked.startsWith("/zt/live/room/carousel?partner_id=17&room_id=42"));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);

        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.play_list_title_ing), text(list.getChildAt(0), R.id.ict_title));
        assertEquals("Episode 1", text(list.getChildAt(1), R.id.icc_title));
        assertEquals("00:02:05", text(list.getChildAt(1), R.id.icc_curtime));
        assertEquals("00:10:00", text(list.getChildAt(1), R.id.icc_duration));
        assertEquals(activity.getString(R.string.play_list_title_next), text(list.getChildAt(2), R.id.ict_title));
        assertEquals("Episode 2", text(list.getChildAt(3), R.id.icn_title));
        activity.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
    }

    @Test
    public void aFailedLoadOffersARetry() throws Exception {
        answer = "{\"code\":\"E00001\",\"msg\":\"busy\"}";
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CarouselFragment tab = CarouselFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        View error = tab.getView().findViewById(R.id.zfc_page_err);
        waitFor(error);
        assertEquals(View.VISIBLE, error.getVisibility());

        answer = "{\"code\":\"A00000\",\"data\":{\"status\":0,\"videoList\":[{\"videoTitle\":\"Episode 3\"}]}}";
        tab.getView().findViewById(R.id.zfc_retry_btn).performClick();
        RecyclerView list = tab.getView().findViewById(R.id.zfc_content);
        waitFor(list);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        activity.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
    }
}
