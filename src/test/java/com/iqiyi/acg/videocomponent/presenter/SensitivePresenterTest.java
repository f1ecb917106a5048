package com.iqiyi.acg.videocomponent.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.videocomponent.barrage.BarrageManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;

/**
 * The video page's three configs (the anime's sensitive config, the danmu and the video cloud
 * configs) are fetched from the API server and handed to BarrageManager; a failed fetch leaves the
 * defaults and still tells the page.
 */
@RunWith(RobolectricTestRunner.class)
public class SensitivePresenterTest {

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private volatile int sensitiveStatus = 200;

    @Before
    public void setUp() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            boolean sensitive = exchange.getRequestURI().getPath().endsWith("/sensitive");
            byte[] body = (sensitive ? "{\"code\":\"A00000\",\"data\":{\"animeId\":\"2001\",\"isDisplayBarrage\":false}}"
                    : "{\"code\":\"E00001\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(sensitive ? sensitiveStatus : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        PluginSettings.getInstance(RuntimeEnvironment.getApplication())
                .putString2(ApiServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
        BarrageManager.getInstance().setConfigs(null, null, null);
    }

    @After
    public void tearDown() {
        PluginSettings.getInstance(RuntimeEnvironment.getApplication()).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    private int check() throws Exception {
        AtomicInteger told = new AtomicInteger();
        new SensitivePresenter().checkSensitive("1001", "2001", "d1", "a1", told::incrementAndGet);
        for (int i = 0; i < 250 && told.get() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return told.get();
    }

    @Test
    public void theAnimesConfigTurnsTheBarrageOff() throws Exception {
        assertEquals(1, check());
        assertTrue(asked.toString(), asked.stream().anyMatch(u -> u.contains("/sensitive?") && u.contains("animeId=2001")));
        assertFalse(BarrageManager.getInstance().isEnabled());
        assertTrue(BarrageManager.getInstance().isContentInputEnabled());
    }

    @Test
    public void aFailedFetchKeepsEverythingShown() throws Exception {
        sensitiveStatus = 500;
        assertEquals(1, check());
        assertTrue(BarrageManager.getInstance().isEnabled());
    }
}
