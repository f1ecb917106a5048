package com.iqiyi.acg.communitycomponent.tag;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.communitycomponent.CommunityComponent;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.component.ComponentHandler;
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
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The hot tag list pages through the server (one on this machine, named by the "api_server_host"
 * setting); a tap on the error view after a failed next page asks for that page again.
 */
@RunWith(RobolectricTestRunner.class)
public class TagListActivityTest {

    private HttpServer server;
    private final List<String> pages = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // (as ComicsApplication does)
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String page = exchange.getRequestURI().getQuery().replaceFirst(".*pageNo=(\\d+).*", "$1");
            pages.add(page);
            // Page 2 fails the first time it is asked for.
            String answer = "2".equals(page) && pages.indexOf("2") == pages.size() - 1
                    ? "{\"code\":\"A00001\",\"msg\":\"busy\"}"
                    : "{\"code\":\"A00000\",\"data\":{\"isEnd\":" + !"1".equals(page) + ",\"tags\":[{\"tagId\":\"" + page
                            + "\",\"tagTitle\":\"tag " + page + "\"}]}}";
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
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
        // The component keeps the api it made on its first list request, for an earlier server.
        ComponentHandler component = March.getComponent("COMMUNITY_COMPONENT");
        if (component != null) {
            Field api = CommunityComponent.class.getDeclaredField("tagListApi");
            api.setAccessible(true);
            api.set(component, null);
        }
    }

    @After
    public void tearDown() {
        PluginSettings.getInstance(AppGlobals.appContext).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    private void waitForAnswers(int count) throws InterruptedException {
        for (int i = 0; i < 250 && pages.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aRetryAfterAFailedNextPageAsksForThatPage() throws Exception {
        TagListActivity activity = Robolectric.buildActivity(TagListActivity.class).setup().get();
        // The short first page brings the list's end into view, which asks for page 2.
        waitForAnswers(2);
        activity.findViewById(R.id.loading_view).performClick();
        waitForAnswers(3);

        assertEquals(Arrays.asList("1", "2", "2"), pages);
    }
}
