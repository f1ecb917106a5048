package com.iqiyi.acg.communitycomponent.circle.square;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.passportsdk.model.AppContextHolder;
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
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The circle picker: the mine page (first) and the square page. A circle joined on the square
 * page has the mine page ask for its lists again when the user comes back to it. The server is
 * one on this machine (the "api_server_host" setting).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedCircleSelectActivityTest {

    private static final String CIRCLE = "{\"circleId\":7,\"title\":\"c7\",\"brief\":\"\",\"smallPic\":\"\",\"largePic\":\"\",\"top\":0}";

    private HttpServer server;
    private final AtomicInteger recentAsked = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        AppContextHolder.appContext = AppGlobals.appContext;
        if (!Fresco.hasBeenInitialized()) {
            SoLoader.setInTestMode();
            Fresco.initialize(AppGlobals.appContext);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String data = "null";
            if (path.endsWith("/latelyViewCircle")) {
                recentAsked.incrementAndGet();
                data = "[" + CIRCLE + "]";
            } else if (path.endsWith("/getJoinCircleListByUserWithPage")) {
                data = "{\"circle\":[" + CIRCLE + "],\"isEnd\":true}";
            }
            byte[] body = ("{\"code\":\"A00000\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        PluginSettings.getInstance(AppGlobals.appContext).putString2(ApiServerHost.KEY,
                "http://127.0.0.1:" + server.getAddress().getPort());
        URLConstants.init(true);
    }

    @After
    public void tearDown() {
        PluginSettings.getInstance(AppGlobals.appContext).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            Thread.sleep(20);
        }
    }

    @Test
    public void theMinePageReloadsWhenTheUserComesBackAfterJoiningACircle() throws Exception {
        FeedCircleSelectActivity activity = Robolectric.buildActivity(FeedCircleSelectActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.container);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(1, recentAsked.get());

        activity.reloadMineOnShow();
        pager.setCurrentItem(1, false);
        pager.setCurrentItem(0, false);
        waitFor(() -> recentAsked.get() > 1);

        assertEquals(2, recentAsked.get());
    }
}
