package com.iqiyi.acg.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.searchcomponent.model.SearchDefaultWordData;
import com.iqiyi.acg.searchcomponent.search.SearchDefaultWordPresenter;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.velreren.context.QyContext;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's API hosts are a setting: a request that the code makes to one of its named hosts goes
 * to the server that "api_server_host" names, here a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiServerHostTest {

    private HttpServer server;
    private final List<String> asked = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // (as ComicsApplication does)
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            byte[] body = ("{\"code\":\"A00000\",\"data\":{\"resList\":[{\"kvPair\":"
                    + "{\"search_title\":\"Title\",\"search_word\":\"word\"}}]}}").getBytes(StandardCharsets.UTF_8);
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
        PluginSettings.getInstance(AppGlobals.appContext).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    @Test
    public void theSearchDefaultWordComesFromTheServerThatTheSettingNames() {
        // (as the start does, with the release environment)
        URLConstants.init(true);
        SearchDefaultWordData.DefaultCommunityKeyWordBean word =
                new SearchDefaultWordPresenter(AppGlobals.appContext).getDefaultCommunityWord();

        assertEquals("word", word.search_word);
        assertTrue(asked.contains("/views/resource/getRes"));
    }
}
