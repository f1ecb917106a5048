package com.velreren.zt.live.room.liveroom.gift.gifteffect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The gift effects' files: an effect is fetched from its address once and answered from the cache
 * after; a file the server does not have fails.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftEffectManagerTest {
    private static final byte[] EFFECT = {1, 2, 3, 4};

    private HttpServer server;
    private final AtomicInteger asked = new AtomicInteger();
    private String base;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/effect.mp4", exchange -> {
            asked.incrementAndGet();
            exchange.sendResponseHeaders(200, EFFECT.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(EFFECT);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static class Answer implements GiftEffectManager.ResourceCallback {
        String path;
        int reason = -1;

        @Override
        public void onResourceReady(String path) {
            this.path = path;
            reason = 0;
        }

        @Override
        public void onResourceFailed(String url, String file, int reason) {
            this.reason = reason;
        }
    }

    private static void awaitOnMain(Answer answer) throws InterruptedException {
        for (int i = 0; i < 250 && answer.reason < 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void effectIsFetchedOnceThenServedFromCache() throws Exception {
        GiftEffectManager manager = GiftEffectManager.getInstance(RuntimeEnvironment.getApplication());
        Answer first = new Answer();
        manager.loadEffect(base + "/effect.mp4", first);
        awaitOnMain(first);
        assertEquals(0, first.reason);
        assertArrayEquals(EFFECT, Files.readAllBytes(Paths.get(first.path)));

        Answer second = new Answer();
        manager.loadEffect(base + "/effect.mp4", second);
        awaitOnMain(second);
        assertEquals(first.path, second.path);
        assertEquals(1, asked.get());

        Answer missing = new Answer();
        manager.loadEffect(base + "/missing.mp4", missing);
        awaitOnMain(missing);
        assertEquals(GiftEffectManager.REASON_DOWNLOAD, missing.reason);
    }
}
