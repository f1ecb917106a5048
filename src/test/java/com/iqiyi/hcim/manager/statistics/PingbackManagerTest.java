package com.iqiyi.hcim.manager.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The IM's connect-failure pingback goes to the API server's pingback path with the device, client
 * and user; a forbidden business sends none, and two failures within a minute hold back the next.
 */
@RunWith(RobolectricTestRunner.class)
public class PingbackManagerTest {

    private HttpServer server;
    private final List<String> posts = new CopyOnWriteArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            byte[] body = "{\"code\":\"A00000\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            posts.add(exchange.getRequestURI().getPath() + " " + out.toString("UTF-8"));
        });
        server.start();
        AppGlobals.appContext = app;
        PluginSettings.getInstance(app).putString2(ApiServerHost.KEY,
                "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
        PluginSettings.getInstance(app).remove2(ApiServerHost.KEY);
        AppGlobals.appContext = null;
        HCSDK.init(null, new HCConfig());
    }

    private PingbackManager manager(final String business) {
        HCSDK.init(app, new HCConfig().setBusiness(business)
                .setHostMap(Collections.singletonMap("api", "im-api.example")));
        return new PingbackManager(new PingbackManager.Config() {
            @Override
            public String getUserId(Context context) {
                return "1001";
            }

            @Override
            public String getClientVersion() {
                return "4.6.0";
            }

            @Override
            public String getUniqueDeviceId() {
                return "device-1";
            }

            @Override
            public String getBusiness() {
                return business;
            }
        });
    }

    private void awaitPosts(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (posts.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    @Test
    public void connectFailureIsPostedAndAThirdWithinAMinuteHeldBack() throws Exception {
        PingbackManager manager = manager("hotchat");

        manager.postConnectFailurePingback(app);
        awaitPosts(1);
        assertEquals(1, posts.size());
        String post = posts.get(0);
        assertTrue(post, post.startsWith("/apis/hotchat/pingback "));
        JSONObject json = new JSONObject(post.substring(post.indexOf(' ') + 1));
        assertEquals("121", json.getString("a"));
        assertEquals("device-1", json.getString("du"));
        assertEquals("4.6.0", json.getString("v"));
        assertEquals("1001", json.getString("pu"));
        assertEquals("hotchat", json.getString("b"));
        assertEquals("android", json.getString("pf"));
        assertFalse(json.has("ae"));

        // the failure's time is kept once the post is done
        TimeUnit.MILLISECONDS.sleep(500);
        manager.postConnectFailurePingback(app);
        awaitPosts(2);
        assertEquals(2, posts.size());

        TimeUnit.MILLISECONDS.sleep(500);
        manager.postConnectFailurePingback(app);
        TimeUnit.MILLISECONDS.sleep(1000);
        assertEquals(2, posts.size());
    }

    @Test
    public void paopaoSendsNoPingback() throws Exception {
        manager("paopao").postConnectFailurePingback(app);
        TimeUnit.MILLISECONDS.sleep(1000);
        assertTrue(posts.isEmpty());
    }
}
