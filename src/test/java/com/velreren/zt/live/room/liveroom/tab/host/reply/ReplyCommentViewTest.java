package com.velreren.zt.live.room.liveroom.tab.host.reply;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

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
import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.tab.chat.busview.InputWindow;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The reply button of an anchor's message opens the room's input window addressed to the anchor;
 * the sent reply goes to the message's thread on the server and, shown at once, heads the
 * message's replies.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyCommentViewTest {
    private HttpServer server;
    private volatile String asked = "";

    @After
    public void tearDown() {
        PluginSettings.getInstance(RuntimeEnvironment.getApplication()).remove2(ApiServerHost.KEY);
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void aReplyGoesToTheThreadAndHeadsItsReplies() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        byte[] answer = "{\"code\":\"A00000\",\"data\":{\"id\":11,\"localShow\":1}}".getBytes(StandardCharsets.UTF_8);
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
        HostMsgData.HostMsg hostMsg = new Gson().fromJson("{\"commentId\":21,\"nickName\":\"Anchor\"}", HostMsgData.HostMsg.class);
        ReplyCommentView button = new ReplyCommentView(activity);
        button.setInputWindow(new InputWindow(activity));
        button.setHostMsg(hostMsg);
        List<Object> completed = new ArrayList<>();
        NotificationCenter.NotificationObserver observer = (id, args) -> completed.add(id);
        NotificationCenter.getInstance().addObserver(observer, R.id.NID_REPLY_COMPLETED);
        button.findViewById(R.id.rbv_comment).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.chat_edit_text);
        assertEquals(activity.getString(R.string.reply_to_tlp, "Anchor"), input.getHint().toString());
        input.setText("nice");
        dialog.findViewById(R.id.chat_send_btn).performClick();

        long until = System.currentTimeMillis() + 5000;
        while (completed.isEmpty() && System.currentTimeMillis() < until) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        NotificationCenter.getInstance().removeObserver(observer, R.id.NID_REPLY_COMPLETED);
        assertEquals("/zt/live/host/reply?room_id=0&chat_id=3&comment_id=21&content=nice", asked);
        assertEquals(1, completed.size());
        assertEquals(1, hostMsg.getCommentDetail().replyCount);
        assertEquals("nice", hostMsg.getCommentDetail().items.get(0).content);
        assertEquals(11, hostMsg.getCommentDetail().items.get(0).id);
    }
}
