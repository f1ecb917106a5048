package com.iqiyi.acg.biz.cartoon.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.rn.ReactComicBridge;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.config.ApiServerHost;
import com.sun.net.httpserver.HttpServer;
import com.velreren.qyreact.baseline.services.SimpleService;
import com.velreren.qyreact.core.QYReactConstants;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;
import com.iqiyi.acg.api.PluginSettings;

/**
 * The older React page of the VIP and user centre pages: opened on a user's centre, it answers the
 * page's "getComics" with the author's comics that a server on this machine holds; a signed-out
 * "followUser" sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicRnActivityTest {

    private static final String COMICS = "{\"code\":\"A00000\",\"data\":{\"isEnd\":true,\"comics\":["
            + "{\"comicId\":\"7\",\"title\":\"Sky\"}]}}";

    private Application app;
    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        QyContext.bindContext(app);
        SoLoader.setInTestMode();
        March.start(app);
        SimpleService.init(new ReactComicBridge()); // as the app's start does
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            byte[] body = COMICS.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        PluginSettings.getInstance(app).putString2(ApiServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        PluginSettings.getInstance(app).remove2(ApiServerHost.KEY);
        server.stop(0);
        SimpleService.init(null);
        March.destroy();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private ComicRnActivity openUserCenter() {
        ComicRnActivity.openUserCenter(app, "2002");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ComicRnActivity.class.getName(), intent.getComponent().getClassName());
        Bundle props = intent.getBundleExtra(QYReactConstants.EXTRA_INIT_PROPS);
        assertEquals("userCenter", props.getString("rootClass"));
        assertEquals("2002", props.getString("uid"));
        // created only: its resume sends the page a React map, which needs React's native library
        return Robolectric.buildActivity(ComicRnActivity.class, intent).create().get();
    }

    @Test
    public void theUserCentreGetsTheAuthorsComics() throws Exception {
        ComicRnActivity page = openUserCenter();
        AtomicReference<Object> answer = new AtomicReference<>();
        page.handleEvent("comic", JavaOnlyMap.of("action", "getComics", "params", JavaOnlyMap.of("comicId", "2002")),
                new PromiseImpl(args -> answer.set(args[0]), null));
        waitFor(() -> answer.get() != null);
        assertTrue(asked.toString(), asked.stream().anyMatch(uri -> uri.startsWith("/views/1.0/author/all_comics?")
                && uri.contains("uid=2002") && uri.contains("pageNo=1")));
        assertTrue(((String) answer.get()).contains("\"title\":\"Sky\""));
    }

    @Test
    public void aSignedOutFollowSendsNothing() throws Exception {
        ComicRnActivity page = openUserCenter();
        AtomicReference<Object> answer = new AtomicReference<>();
        page.handleEvent("comic", JavaOnlyMap.of("action", "followUser", "uid", "3003"),
                new PromiseImpl(args -> answer.set(args[0]), null));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(asked.toString(), asked.stream().noneMatch(uri -> uri.contains("follow")));
        assertNull(answer.get());
    }
}
