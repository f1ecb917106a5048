package com.iqiyi.hcim.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.entity.HttpResult;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The IM's open auth token: asked of the service's path with the user, duration, app id and key;
 * the server's data is the token, and a failed answer gives no token.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenAuthServiceTest {

    private HttpServer server;
    private volatile String asked = "";

    @After
    public void tearDown() {
        PluginSettings.getInstance(RuntimeEnvironment.getApplication()).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    @Test
    public void theTokenComesFromTheServicesPathAndAFailureGivesNone() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        HCSDK.init(RuntimeEnvironment.getApplication(), new HCConfig().setServiceName("HotChat"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked = exchange.getRequestURI().toString();
            if (!asked.startsWith("/apis/hotchat/token?")) {
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
                return;
            }
            byte[] body = "{\"code\":\"A00000\",\"data\":\"tok-1\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        PluginSettings.getInstance(RuntimeEnvironment.getApplication())
                .putString2(ApiServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());

        HttpResult<String> result = new OpenAuthService().token("u1", 3600L, "app-1", "key-1");
        assertTrue(result.isSuccess());
        assertEquals("tok-1", result.getBody());
        assertTrue(asked.contains("uid=u1") && asked.contains("duration=3600")
                && asked.contains("appid=app-1") && asked.contains("appkey=key-1"));

        HCSDK.init(RuntimeEnvironment.getApplication(), new HCConfig().setServiceName("Other"));
        HttpResult<String> failed = new OpenAuthService().token("u1", 3600L, "app-1", "key-1");
        assertFalse(failed.isSuccess());
        assertEquals("no response", failed.getMsg());
    }
}
