package com.iqiyi.acg.comic.creader.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The comic reader's pay handler asks the content server (a server on this machine, named by the
 * "api_server_host" setting) for an episode's pay strategy and hands it on only when it holds an
 * account and a price; a signed-out reader's pay guide is empty and asks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CReaderPayHandlerTest {
    private static final String STRATEGY = "{\"code\":\"A00000\",\"data\":{"
            + "\"account\":[{\"remain\":30,\"type\":1}],\"pay_strategy\":[{\"price\":50,\"count\":1,\"order_type\":1}]}}";
    private static final String NO_ACCOUNT = "{\"code\":\"A00000\",\"data\":{"
            + "\"account\":[],\"pay_strategy\":[{\"price\":50,\"count\":1,\"order_type\":1}]}}";

    private HttpServer server;
    private volatile String strategy = STRATEGY;
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        AppConstants.mAppContext = AppGlobals.appContext;
        AppContextHolder.appContext = AppGlobals.appContext;
        QyContext.bindContext(AppGlobals.appContext);
        March.start(AppGlobals.appContext);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            byte[] body = (path.endsWith("/order/1.0/strategy") ? strategy : "{\"code\":\"A00000\",\"data\":{}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        PluginSettings.getInstance(AppGlobals.appContext).putString2(ApiServerHost.KEY,
                "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        March.destroy();
        PluginSettings.getInstance(AppGlobals.appContext).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    private static CReaderChapter chapter(int benefitType) {
        EpisodeItem episode = new EpisodeItem();
        episode.episodeId = "5002";
        episode.episodeTitle = "Two";
        episode.memberBenefitType = benefitType;
        return new CReaderChapter("4001", episode);
    }

    @Test
    public void aStrategyComesOnlyWithAnAccountAndAPrice() throws Exception {
        CReaderPayHandler handler = new CReaderPayHandler();

        CReaderPayStrategy payStrategy = handler.handleGetStrategy(chapter(0));
        assertNotNull(asked.toString(), payStrategy);
        assertTrue(asked.toString(), asked.contains("/order/1.0/strategy"));
        assertEquals(50, payStrategy.price, 0.001);
        assertEquals(30, payStrategy.remain, 0.001);

        strategy = NO_ACCOUNT;
        assertNull(handler.handleGetStrategy(chapter(0)));
    }

    @Test
    public void aSignedOutReadersGuideIsEmptyAndAsksNothing() throws Exception {
        CReaderPayGuide guide = new CReaderPayHandler().handleGetGuide(chapter(1));

        assertNull(guide.getFirstCatalog());
        assertNull(guide.getRecommends());
        assertNull(guide.getFunNotifyText());
        assertTrue(asked.toString(), asked.isEmpty());
    }
}
