package com.iqiyi.lightning.authorworks;

import static org.junit.Assert.assertTrue;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.lightning.model.LRankListBean;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;

/** The author's works list tells its view when the server fails to give the list. */
@RunWith(RobolectricTestRunner.class)
public class LAuthorWorksListPresenterTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // as the app's start does; the light-novel server answers every request with an error
        URLConstants.init(true);
        AppConstants.mAppContext = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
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
    public void aServerErrorOnRefreshReachesTheView() throws Exception {
        final boolean[] failed = {false};
        LAuthorWorksListPresenter presenter = new LAuthorWorksListPresenter(new LAuthorWorksListView() {
            @Override
            public void onRefresh(LRankListBean response) {
            }

            @Override
            public void onRefreshFailed(boolean isConnect) {
                failed[0] = true;
            }

            @Override
            public void onLoadMore(LRankListBean response) {
            }

            @Override
            public void onLoadMoreFailed(boolean isConnect) {
            }
        }, "42");
        presenter.init();
        for (int i = 0; i < 250 && !failed[0]; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(failed[0]);
    }
}
