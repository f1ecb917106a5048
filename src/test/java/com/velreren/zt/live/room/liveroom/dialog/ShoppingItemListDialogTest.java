package com.velreren.zt.live.room.liveroom.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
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

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A shopping room's product list shows the server's first page under the list's whole count. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingItemListDialogTest {
    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            asked.add(uri);
            // the first page, then the page after the last product (p2): empty, the list's end
            byte[] out = (uri.contains("page_id=0") ? "{\"code\":\"A00000\",\"data\":{\"totalSize\":5,\"products\":["
                    + "{\"itemId\":\"p1\",\"seqNum\":1,\"title\":\"Mug\",\"price\":\"9.90\",\"top\":1},"
                    + "{\"itemId\":\"p2\",\"seqNum\":2,\"title\":\"Poster\",\"source\":\"Shop\",\"price\":\"4.50\"}]}}"
                    : "{\"code\":\"A00000\",\"data\":{\"totalSize\":5,\"products\":[]}}")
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
        LiveRoomDataManager.getInstance().setLiveId(7);
        LiveRoomDataManager.getInstance().updateLiveRoom(7, new Gson().fromJson(
                "{\"programInfo\":{\"liveTrackId\":3},\"anchorInfo\":{\"anchorId\":\"a1\"}}", LiveRoomInfo.class));
    }

    @After
    public void tearDown() {
        PluginSettings.getInstance(RuntimeEnvironment.getApplication()).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    @Test
    public void theListShowsTheFirstPageAndTheWholeCount() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShoppingItemListDialog dialog = new ShoppingItemListDialog();
        dialog.show(activity.getSupportFragmentManager(), "TAG_ITEM_LIST");
        dialog.loadData();
        ShadowLooper.idleMainLooper();
        TextView title = dialog.getDialog().findViewById(R.id.shopping_dialog_title);
        for (int i = 0; i < 250 && title.getText().length() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(asked.toString(), asked.get(0).contains("anchor_id=a1") && asked.get(0).contains("page_id=0"));
        assertEquals("Products (5)", title.getText().toString());
        RecyclerView list = dialog.getDialog().findViewById(R.id.shopping_dialog_item_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
