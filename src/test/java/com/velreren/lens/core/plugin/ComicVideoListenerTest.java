package com.velreren.lens.core.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.velreren.lens.core.Lens;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The update check of the Lens plugin against a server on this machine: a newer version (compared
 * part by part as numbers) is downloaded and installed, after which the same check finds the
 * plugin up to date.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicVideoListenerTest {
    private static final byte[] PLUGIN = {'P', 'K', 3, 4};

    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/check", exchange -> {
            String host = "http://127.0.0.1:" + server.getAddress().getPort();
            byte[] body = ("{\"data\":{\"version\":\"1.10\",\"url\":\"" + host + "/lens.apk\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/lens.apk", exchange -> {
            exchange.sendResponseHeaders(200, PLUGIN.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(PLUGIN);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void awaitOnMain(boolean[] done) throws InterruptedException {
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done[0]);
    }

    @Test
    public void aNewerVersionIsInstalledAndThenUpToDate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Lens lens = new Lens(new Lens.Builder(context));
        lens.urls.add(base + "/check");
        ActivityLifecycleListener.saveVersion(context, "1.9");

        final List<String> events = new ArrayList<>();
        final boolean[] done = new boolean[1];
        ComicVideoListener.getInstance(context).checkUpdate(new ComicVideoListener.Listener() {
            @Override
            protected void onFound(String version, String url) {
                events.add("found " + version);
            }

            @Override
            protected void onComplete() {
                events.add("complete");
                done[0] = true;
            }

            @Override
            protected void onUpToDate() {
                events.add("up to date");
                done[0] = true;
            }

            @Override
            protected void onError(Throwable thr) {
                events.add("error " + thr);
                done[0] = true;
            }
        });
        awaitOnMain(done);

        assertEquals("[found 1.10, complete]", events.toString());
        assertEquals("1.10", ActivityLifecycleListener.getInstalledVersion(context, null));
        assertArrayEquals(PLUGIN, Files.readAllBytes(ActivityLifecycleListener.getVersionPluginFile(context, "1.10").toPath()));

        events.clear();
        done[0] = false;
        ComicVideoListener.getInstance(context).checkUpdate(new ComicVideoListener.Listener() {
            @Override
            protected void onComplete() {
                events.add("complete");
                done[0] = true;
            }

            @Override
            protected void onUpToDate() {
                events.add("up to date");
                done[0] = true;
            }
        });
        awaitOnMain(done);
        assertEquals("[up to date]", events.toString());
    }
}
