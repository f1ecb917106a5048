package com.velreren.zt.live.room.liveroom.tab.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.sun.net.httpserver.HttpServer;
import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A vote in the anchor's messages: the server's refusal is shown, and its "already voted" code
 * counts the topic as voted for the room.
 */
@RunWith(RobolectricTestRunner.class)
public class HostPresenterTest {

    private HttpServer server;
    private volatile String posted;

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
            posted = exchange.getRequestURI().getPath() + "?" + body.toString("UTF-8");
            byte[] out = "{\"code\":\"A00003\",\"msg\":\"Already voted\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        PluginSettings.getInstance(RuntimeEnvironment.getApplication())
                .putString2(ApiServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        PluginSettings.getInstance(RuntimeEnvironment.getApplication()).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    @Test
    public void anAlreadyVotedAnswerCountsTheTopicAsVoted() throws Exception {
        List<String> toasts = new CopyOnWriteArrayList<>();
        List<ExtraInfo.ContentExt> changed = new CopyOnWriteArrayList<>();
        LiveRoomDataManager.getInstance().addContentListener((exts, voted) -> changed.addAll(exts));
        HostPresenter presenter = new HostPresenter();
        presenter.attachView(new HostView() {
            @Override
            public void showMsgList(List<HostMsgData.HostMsg> msgList) {
            }

            @Override
            public void showEmptyState(boolean isError) {
            }

            @Override
            public void showToast(String msg) {
                toasts.add(msg);
            }
        });

        presenter.vote(5, 77, 2);
        for (int i = 0; i < 250 && toasts.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertEquals("Already voted", toasts.get(0));
        assertTrue(posted, posted.startsWith("/zt/live/host/vote?") && posted.contains("topic_id=77")
                && posted.contains("answer=2"));
        assertEquals(77, changed.get(0).getTopicId());
        assertEquals(1, changed.get(0).getStatus());
    }
}
