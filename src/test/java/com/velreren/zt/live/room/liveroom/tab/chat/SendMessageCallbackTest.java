package com.velreren.zt.live.room.liveroom.tab.chat;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.sun.net.httpserver.HttpServer;
import com.velreren.zt.live.base.LiveConfig;
import com.velreren.zt.live.base.auth.LiveAuthProvider;
import com.velreren.zt.live.base.auth.QLUserInfo;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.RoomRouter;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.chat.ui.ChatMessageManager;
import com.velreren.zt.live.room.chat.ui.chatlist.ChatListView;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.tab.chat.busview.InputWindow;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A chat line typed in the room's input window goes to the room's chat on the server and, when the
 * server says it shows at once, appears in the chat list under the user's name.
 */
@RunWith(RobolectricTestRunner.class)
public class SendMessageCallbackTest {
    private HttpServer server;
    private volatile String asked = "";

    @After
    public void tearDown() {
        PluginSettings.getInstance(RuntimeEnvironment.getApplication()).remove2(ApiServerHost.KEY);
        ChatMessageManager.getInstance().release();
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void aSentLineShowsInTheChatList() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        byte[] answer = ("{\"code\":\"A00000\",\"data\":{\"sendFake\":true,\"extraInfo\":{\"msgId\":\"m1\","
                + "\"operator\":{\"uid\":5,\"nickname\":\"Me\"}}}}").getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[512];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            asked = exchange.getRequestURI().getPath() + "?" + body.toString("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        PluginSettings.getInstance(RuntimeEnvironment.getApplication())
                .putString2(ApiServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
        QLUserInfo me = new QLUserInfo();
        me.setUserId("5");
        me.setUserName("Me");
        LiveAuthProvider signedIn = (LiveAuthProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LiveAuthProvider.class}, (proxy, method, args) ->
                        method.getName().equals("isLogin") ? true : method.getName().equals("getUserInfo") ? me : null);
        RoomRouter.init(RuntimeEnvironment.getApplication(), new LiveConfig.Builder().build(), signedIn, null, null);
        LiveRoomDataManager.getInstance().setLiveId(7);
        LiveRoomDataManager.getInstance().updateLiveRoom(7, new Gson().fromJson(
                "{\"programInfo\":{},\"appTheme\":{},\"chatInfo\":{\"chatId\":3,\"enable\":true}}", LiveRoomInfo.class));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatListView list = new ChatListView(activity);
        activity.setContentView(list);
        InputWindow window = new InputWindow(activity);
        window.setCallback(new SendMessageCallback());
        window.show();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.chat_edit_text)).setText("hello");
        dialog.findViewById(R.id.chat_send_btn).performClick();

        RecyclerView rv = list.findViewById(R.id.chat_rlv);
        long until = System.currentTimeMillis() + 5000;
        while (rv.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < until) {
            Thread.sleep(50);
            // The line shows 200 ms after the server's answer.
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        }
        assertEquals("/zt/live/chat/send?chat_id=3&msg=hello&type=1", asked);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Me: hello", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView).getText().toString());
    }
}
