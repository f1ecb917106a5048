package com.iqiyi.dataloader.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.strategy.ComicRequestBuilder;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.observers.TestObserver;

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
 * The comic provider as the detail page asks it (network only) gets the comic's detail from the
 * content server (a server on this machine, named by the "api_server_host" setting) and keeps it;
 * the reader's cache-only request then answers from the kept detail without asking the server, and
 * before any answer was kept it has no data.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicProviderDelegateTest {

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // (as ComicsApplication does)
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        // (as CacheAndRedDotInitializer does)
        CartoonDatabaseManager.getInstance().init(AppGlobals.appContext, (type, message) -> { });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery());
            byte[] body = "{\"code\":\"A00000\",\"data\":{\"comicId\":\"c42\",\"title\":\"The Comic\"}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        PluginSettings.getInstance(AppGlobals.appContext).putString2(ApiServerHost.KEY,
                "http://127.0.0.1:" + server.getAddress().getPort());
        // (as the start does, with the release environment)
        URLConstants.init(true);
    }

    @After
    public void tearDown() {
        ComicProviderDelegate.clearCaches();
        PluginSettings.getInstance(AppGlobals.appContext).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    @Test
    public void theDetailComesFromTheServerAndTheReaderThenGetsItFromTheCache() {
        ComicProviderDelegate provider = new ComicProviderDelegate(AppGlobals.appContext, "c42");
        ComicRequestBuilder cacheOnly = ComicRequestBuilder.create().setType(ComicRequestBuilder.TYPE_CACHE_ONLY);

        TestObserver<ComicDetailNBean> before = provider.getComicDetail(cacheOnly.build()).test();
        before.assertNoValues();
        before.assertErrorMessage("getDetail no data");
        assertTrue(asked.isEmpty());

        // (as DetailHeadViewModel asks)
        ComicDetailNBean detail = provider.getComicDetail(
                ComicRequestBuilder.create().setType(ComicRequestBuilder.TYPE_NETWORK_ONLY).build()).blockingFirst();
        assertEquals("The Comic", detail.title);
        assertEquals(1, asked.size());
        assertTrue(asked.get(0), asked.get(0).startsWith("/views/3.0/comicDetail?"));
        assertTrue(asked.get(0), asked.get(0).contains("comicId=c42"));

        ComicDetailNBean cached = provider.getComicDetail(cacheOnly.build()).blockingFirst();
        assertNotNull(cached);
        assertEquals("The Comic", cached.title);
        assertEquals(1, asked.size());
    }
}
