package com.iqiyi.acg.comiclive.ui.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.sdk.android.livechat.api.iQiyiChatRoomManager;
import com.sun.net.httpserver.HttpServer;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.velreren.zt.live.player.LiveVideoView;
import com.velreren.zt.live.player.R;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.velreren.context.QyContext;

/**
 * The comic live room, opened from the Intent the live component ("acg_live", start_live_room)
 * sends, loads its info from the API server and shows its tabs; a chat message that the chat SDK
 * hands over shows in the chat tab; a lost network puts the player's no-network mask up; a missing
 * player library is waited for and its download restarts the playback.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicLiveRoomLoadTest {
    private static final String ROOM = "{\"code\":\"A00000\",\"data\":{"
            + "\"programInfo\":{\"programName\":\"Drawing night\",\"playStatus\":1,\"liveStudioId\":9},"
            + "\"anchorInfo\":{\"anchorId\":\"a1\",\"nickName\":\"Mika\",\"followerNum\":5},"
            + "\"chatInfo\":{\"chatId\":5,\"enable\":true},"
            + "\"tabControl\":[{\"type\":\"LIVE_EPISODE_TAB_TYPE_CHAT_ROOM\",\"displayName\":\"Chat\",\"enable\":true,\"defaultTab\":true}],"
            + "\"playInfo\":{},\"switcher\":{},\"appTheme\":{}}}";
    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private ActivityController<ComicLiveRoomActivity> controller;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        QyContext.bindContext(app);
        AppContextHolder.appContext = app;
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            String answer = exchange.getRequestURI().getPath().equals("/zt/live/room/info") ? ROOM : "{\"code\":\"A00000\"}";
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        PluginSettings.getInstance(app).putString2(ApiServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
        March.start(app);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        LiveRoomDataManager.getInstance().release();
        March.destroy();
        PluginSettings.getInstance(RuntimeEnvironment.getApplication()).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    private ComicLiveRoomActivity openRoom() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        March.newRequest("acg_live", caller, "start_live_room").extra("room_id", "1001").build().run();
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(intent);
        controller = Robolectric.buildActivity(ComicLiveRoomActivity.class, intent).setup();
        for (int i = 0; i < 250 && LiveRoomDataManager.getInstance().getAnchorInfo2() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return controller.get();
    }

    @Test
    public void theRoomLoadsItsDataAndShowsTheChatSdksMessages() throws Exception {
        ComicLiveRoomActivity room = openRoom();
        assertTrue(asked.toString(), asked.contains("/zt/live/room/info?room_id=1001"));
        assertEquals("Mika", LiveRoomDataManager.getInstance().getAnchorInfo2().getNickName());
        // two seconds after the setup the room joins the chat and its tabs take the room's info
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View tabs = room.findViewById(com.velreren.zt.live.room.R.id.tab_ctrl_ly);
        assertNotNull(findText(tabs, "Chat"));

        iQiyiChatRoomManager.deliver(room, "[{\"id\":11,\"t\":51,\"u\":7,\"nk\":\"Ann\",\"ct\":\"hello room\"}]", 3);
        for (int i = 0; i < 100 && findText(tabs, "Ann: hello room") == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull(findText(tabs, "Ann: hello room"));
    }

    @Test
    public void aLostNetworkPutsUpTheNoNetworkMask() throws Exception {
        ComicLiveRoomActivity room = openRoom();
        shadowOf((ConnectivityManager) room.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        room.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        String noNet = room.getString(R.string.no_net);
        View player = room.findViewById(com.velreren.zt.live.room.R.id.live_player);
        for (int i = 0; i < 20 && findText(player, noNet) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNotNull(findText(player, noNet));
    }

    @Test
    public void theLibraryDownloadRestartsThePlayback() throws Exception {
        ComicLiveRoomActivity room = openRoom();
        shadowOf((ConnectivityManager) room.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        View video = room.findViewById(com.velreren.zt.live.room.R.id.live_player);
        // the player SDK tells the room's player of an episode message other than the live status:
        // its core library is missing, so the player waits for the download
        ((PlayerDefaultListener) ((LiveVideoView) video).getLivePlayer()).onEpisodeMessage(5, "");
        idle();
        assertNotNull(findText(video, room.getString(R.string.so_loading)));

        // the download is told: the player plays again (no video of the room yet: loading failed)
        room.sendBroadcast(new Intent("qy.player.core.dwonload.finish"));
        idle();
        assertNotNull(findText(video, room.getString(R.string.loading_fail)));
    }

    private static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                && view.getVisibility() == View.VISIBLE) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
