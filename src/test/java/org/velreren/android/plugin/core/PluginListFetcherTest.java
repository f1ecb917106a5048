package org.velreren.android.plugin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;

/**
 * The plugin list's HTTP DNS fallback: the DNS server named by the plugin_http_dns_ip setting is
 * asked for the plugin list host, and its answer is taken only with both check headers.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginListFetcherTest {

    private MockWebServer server;
    private String address;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.sAppContext = app;
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("/d?dn=dns-host.example".equals(request.getPath())) {
                    // the DNS server's own address, answered with both check headers
                    return new MockResponse().setBody(address)
                            .setHeader("Check-Number", request.getHeader("Check-Number"))
                            .setHeader("Query-Result", address);
                }
                if ("/d?dn=plugins.example".equals(request.getPath())) {
                    // an answer that carries neither check header
                    return new MockResponse().setBody("127.0.0.1");
                }
                return new MockResponse().setBody("{\"code\":\"A00000\",\"data\":{\"plugins\":{\"plugin\":[]}}}");
            }
        });
        server.start();
        address = "127.0.0.1:" + server.getPort();
        SharedPreferencesFactory.set(app, "plugin_http_dns_ip", address);
        final String listUrl = "http://plugins.example:" + server.getPort() + "/plugins";
        ModuleManager.getInstance().registerModule(ModuleManager.CLIENT, new BaseCommunication<ClientExBean>() {
            @Override
            public String getModuleName() {
                return ModuleManager.CLIENT;
            }

            @SuppressWarnings("unchecked")
            @Override
            public <V> V getDataFromModule(ClientExBean data) {
                return (V) listUrl;
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        ModuleManager.getInstance().unregisterModule(ModuleManager.CLIENT);
        server.shutdown();
    }

    @Test
    public void aDnsAnswerWithoutItsCheckHeadersFetchesNoList() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final Object[] result = {"unset"};
        new PluginListFetcher(RuntimeEnvironment.getApplication()).getPluginList(
                new org.velreren.basecore.iface.Callback<List<CertainPlugin>>() {
                    @Override
                    public void onCallback(List<CertainPlugin> plugins) {
                        result[0] = plugins;
                        done.countDown();
                    }
                }, true);
        long until = System.currentTimeMillis() + 10000;
        while (done.getCount() > 0 && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper();
            done.await(20, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, done.getCount());
        assertNull(result[0]);
        // the two DNS questions only: no list was asked of the unchecked address
        assertEquals(2, server.getRequestCount());
        assertEquals("/d?dn=dns-host.example", server.takeRequest().getPath());
        assertTrue(server.takeRequest().getPath().startsWith("/d?dn=plugins.example"));
    }
}
