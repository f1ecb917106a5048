package com.iqiyi.muses.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.iqiyi.muses.data.remote.download.DownloadCallback;
import com.iqiyi.muses.resource.sticker.StickerItem;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The emoji panel's sticker load (EmojiPopPresenter): a sticker from the list is fetched once from
 * its URL into the sticker cache, then answered from there.
 */
@RunWith(RobolectricTestRunner.class)
public class MusesStickerManagerTest {

    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();

    private static class Outcome implements DownloadCallback {
        File completed;
        Throwable error;
        int outcomes;

        @Override public void onAbort(File file) { outcomes++; }
        @Override public void onError(File file, Throwable exception) { error = exception; outcomes++; }
        @Override public void onComplete(File file) { completed = file; outcomes++; }
        @Override public void onDownloading(float progress) { }
    }

    @Before
    public void startServer() throws Exception {
        byte[] body = "frames".getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/stickers/cat.zip", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private StickerItem sticker(String frameSequenceUrl) {
        String json = "{\"id\":3003,\"name\":\"cat\",\"cover_file_type\":\"png\""
                + (frameSequenceUrl == null ? "" : ",\"frame_sequence_url\":\"" + frameSequenceUrl + "\"") + "}";
        return new Gson().fromJson(json, StickerItem.class);
    }

    private static void awaitOutcome(Outcome outcome) throws InterruptedException {
        for (int i = 0; i < 1000 && outcome.outcomes == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void stickerIsFetchedOnceThenAnsweredFromTheCache() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/stickers/cat.zip";

        StickerItem first = sticker(url);
        Outcome fetched = new Outcome();
        MusesStickerManager.INSTANCE.loadSticker(context, first, fetched);
        awaitOutcome(fetched);

        assertNull(fetched.error);
        assertEquals(1, requests.get());
        // A frame sequence is kept as a zip, whatever the cover's type.
        assertTrue(fetched.completed.getName().endsWith(".zip"));
        assertEquals(fetched.completed.getAbsolutePath(), first.getLocalPath());
        assertTrue(fetched.completed.length() > 0);

        StickerItem again = sticker(url);
        Outcome cached = new Outcome();
        MusesStickerManager.INSTANCE.loadSticker(context, again, cached);
        assertEquals(1, cached.outcomes);
        assertEquals(fetched.completed, cached.completed);
        assertEquals(fetched.completed.getAbsolutePath(), again.getLocalPath());
        assertEquals(1, requests.get());
    }

    @Test
    public void stickerWithoutUrlIsAnError() {
        Outcome outcome = new Outcome();
        MusesStickerManager.INSTANCE.loadSticker(RuntimeEnvironment.getApplication(), sticker(null), outcome);

        assertEquals(1, outcome.outcomes);
        assertTrue(outcome.error instanceof NullPointerException);
        assertEquals(0, requests.get());
    }
}
