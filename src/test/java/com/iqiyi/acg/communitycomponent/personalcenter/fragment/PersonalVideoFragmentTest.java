package com.iqiyi.acg.communitycomponent.personalcenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.communitycomponent.personalcenter.PersonalCenterActivity;
import com.iqiyi.acg.communitycomponent.personalcenter.viewmodel.PersonalCenterViewModel;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The person centre's video cover takes its tabs from the server (one on this machine, named by the
 * "api_server_host" setting); a refresh that brings fewer tabs than the one shown falls back to the
 * first tab.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalVideoFragmentTest {

    private HttpServer server;
    private volatile String tabs;
    private final AtomicInteger tabAnswers = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // (as ComicsApplication does)
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        SoLoader.setInTestMode();
        Fresco.initialize(AppGlobals.appContext);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean navigation = exchange.getRequestURI().getPath().endsWith("/video/navigation");
            byte[] body = (navigation ? "{\"code\":\"A00000\",\"data\":[" + tabs + "]}" : "{}").getBytes(StandardCharsets.UTF_8);
            if (navigation) {
                tabAnswers.incrementAndGet();
            }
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
        PluginSettings.getInstance(AppGlobals.appContext).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    private void waitForTabs(PersonalCenterViewModel model, int count) throws InterruptedException {
        for (int i = 0; i < 250 && model.tabs.size() != count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles until the page has asked for no tabs for half a second. Where the user info is
     * answered, the page loads the tabs once more; such a load, answered before the test changes
     * the server's tabs, must be shown before the refresh, not after it.
     */
    private void settle() throws InterruptedException {
        int answered;
        do {
            answered = tabAnswers.get();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(500);
        } while (tabAnswers.get() != answered);
    }

    @Test
    public void aRefreshWithFewerTabsShowsTheFirst() throws Exception {
        tabs = "{\"title\":\"a\",\"collectionId\":\"1\"},{\"title\":\"b\",\"collectionId\":\"2\"},"
                + "{\"title\":\"c\",\"collectionId\":\"3\"}";
        Intent intent = new Intent(AppGlobals.appContext, PersonalCenterActivity.class).putExtra("user_id", "7201");
        PersonalCenterActivity page = Robolectric.buildActivity(PersonalCenterActivity.class, intent).setup().get();
        PersonalCenterViewModel model = new ViewModelProvider(page).get(PersonalCenterViewModel.class);
        waitForTabs(model, 3);
        PersonalVideoFragment cover = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalVideoFragment) {
                cover = (PersonalVideoFragment) f;
            }
        }
        // the third video tab (the shared index counts the three feed tabs first)
        model.selectedIndex.setValue(5);
        settle();

        tabs = "{\"title\":\"a\",\"collectionId\":\"1\"}";
        cover.refreshData();
        waitForTabs(model, 1);

        assertEquals(1, model.tabs.size());
        assertEquals(model.tabs.get(0).fragment,
                cover.getChildFragmentManager().findFragmentById(com.iqiyi.acg.communitycomponent.R.id.person_cover_layout_content));
    }
}
