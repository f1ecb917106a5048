package com.velreren.zt.live.room.liveroom.tab.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.sun.net.httpserver.HttpServer;
import com.velreren.zt.live.base.LiveConfig;
import com.velreren.zt.live.room.RoomRouter;
import com.velreren.zt.live.room.apiservice.http.APIException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat tab's moderation requests: taking a user's admin rights, refused by the server, reaches
 * the caller as the server's error, with the user and room posted.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomRequestHandlerImplTest {
    private HttpServer server;
    private volatile String asked = "";

    @Before
    public void setUp() throws Exception {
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
            byte[] out = "{\"code\":\"E00010\",\"msg\":\"Not the room owner\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        PluginSettings.getInstance(RuntimeEnvironment.getApplication())
                .putString2(ApiServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
        RoomRouter.init(RuntimeEnvironment.getApplication(), new LiveConfig.Builder().build(), null, null, null);
    }

    @After
    public void tearDown() {
        PluginSettings.getInstance(RuntimeEnvironment.getApplication()).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    @Test
    public void aRefusedAdminRemovalReachesTheCallerAsTheServersError() throws Exception {
        ChatRoomRequestHandlerImpl handler = new ChatRoomRequestHandlerImpl();
        AtomicReference<Throwable> failed = new AtomicReference<>();
        handler.removeRoomManager(5, 42).subscribe(o -> { }, failed::set);
        for (int i = 0; i < 250 && failed.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(asked, asked.startsWith("/zt/live/chat/manager/remove?") && asked.contains("be_operator_id=5")
                && asked.contains("room_id=42"));
        assertEquals("Not the room owner", failed.get().getMessage());
        assertTrue(failed.get() instanceof APIException);
        handler.dispose();
    }
}
