package com.iqiyi.muses.data.remote.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The download that every resource manager (fonts, stickers, music, filters) runs, against a
 * server on this machine: the file lands, is unpacked beside itself, and the outcome reaches the
 * caller once, on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class MusesDownloaderTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;

    /** Records the one outcome of a download. */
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
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("font/title.ttf"));
            out.write("glyphs".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        byte[] body = zip.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/font.zip", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.createContext("/gone.zip", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static void awaitOutcome(Outcome outcome) throws InterruptedException {
        for (int i = 0; i < 1000 && outcome.outcomes == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void downloadsAndUnpacksBesideTheFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File target = new File(tmp.getRoot(), "fonts/1001.zip");
        Outcome outcome = new Outcome();

        MusesDownloaderKtKt.download(target, context, url("/font.zip"), true, outcome);
        awaitOutcome(outcome);

        assertEquals(1, outcome.outcomes);
        assertNull(outcome.error);
        assertEquals(target, outcome.completed);
        File unpacked = new File(tmp.getRoot(), "fonts/font/title.ttf");
        assertTrue(unpacked.isFile());
        assertEquals("glyphs", new String(Files.readAllBytes(unpacked.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void answerOtherThanOkIsAnError() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File target = new File(tmp.getRoot(), "stickers/2002.zip");
        Outcome outcome = new Outcome();

        MusesDownloaderKtKt.download(target, context, url("/gone.zip"), true, outcome);
        awaitOutcome(outcome);

        assertEquals(1, outcome.outcomes);
        assertNull(outcome.completed);
        assertTrue(String.valueOf(outcome.error), outcome.error.getMessage().contains("404"));
    }
}
