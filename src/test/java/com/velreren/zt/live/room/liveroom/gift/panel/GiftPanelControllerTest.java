package com.velreren.zt.live.room.liveroom.gift.panel;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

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
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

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
 * The room's gift panel opens on the room's call (NID_GIFT_SHOW_PANEL, as the rank tab posts it)
 * with the gifts and the balance the API server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftPanelControllerTest {

    private HttpServer server;

    @After
    public void tearDown() {
        PluginSettings.getInstance(RuntimeEnvironment.getApplication()).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    @Test
    public void opensWithTheServersGiftsAndBalance() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String answer = path.endsWith("/balance") ? "{\"code\":\"A00000\",\"data\":{\"balance\":120}}"
                    : "{\"code\":\"A00000\",\"data\":{\"giftInfos\":[{\"giftId\":\"5\",\"giftName\":\"Rose\",\"giftPrice\":10}],"
                    + "\"defaultGifts\":[5]}}";
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        PluginSettings.getInstance(RuntimeEnvironment.getApplication())
                .putString2(ApiServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
        RoomRouter.init(RuntimeEnvironment.getApplication(), new LiveConfig.Builder().build(), null, null, null);
        LiveRoomDataManager.getInstance().setRoomKey("42");
        LiveRoomDataManager.getInstance().setLiveId(7);
        LiveRoomDataManager.getInstance().updateLiveRoom(7, new Gson().fromJson("{\"programInfo\":{}}", LiveRoomInfo.class));
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GiftPanelController controller = new GiftPanelController(activity);
        controller.init();

        NotificationCenter.getInstance().postNotification(R.id.NID_GIFT_SHOW_PANEL);
        TextView balance = null;
        RecyclerView gifts = null;
        for (int i = 0; i < 250; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            balance = activity.getSupportFragmentManager().findFragmentByTag("gift_panel").getView()
                    .findViewById(com.velreren.zt.live.giftpanel.R.id.qidou_num);
            gifts = activity.getSupportFragmentManager().findFragmentByTag("gift_panel").getView()
                    .findViewById(com.velreren.zt.live.giftpanel.R.id.gift_rlv);
            if ("120".contentEquals(balance.getText()) && gifts.getAdapter() != null && gifts.getAdapter().getItemCount() > 0) {
                break;
            }
        }
        controller.release();

        assertEquals("120", balance.getText().toString());
        assertEquals(8, gifts.getAdapter().getItemCount());
        TextView name = gifts.getLayoutManager().findViewByPosition(0).findViewById(com.velreren.zt.live.giftpanel.R.id.gift_name_txt);
        assertEquals("Rose", name.getText().toString());
    }
}
