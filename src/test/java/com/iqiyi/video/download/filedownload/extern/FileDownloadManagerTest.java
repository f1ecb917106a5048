package com.iqiyi.video.download.filedownload.extern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.download.exbean.XTaskBean;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The app's file downloads as the bundle, seed, plugin and web callers hand them in, from a server
 * on this machine: the file lands at its path and the callback hears its steps; a file that does
 * not match its verify value, an HTTP error, and a group stopped while it runs.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadManagerTest {

    private static final byte[] BODY = "bundle-content-0123456789".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private String base;
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bundle.zip", exchange -> {
            exchange.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BODY);
            }
        });
        server.createContext("/slow.zip", exchange -> {
            exchange.sendResponseHeaders(200, BODY.length * 2L);
            OutputStream out = exchange.getResponseBody();
            out.write(BODY);
            out.flush();
            try {
                release.await(10, TimeUnit.SECONDS);
                out.write(BODY);
            } catch (Exception ignored) {
                // the client went away
            } finally {
                exchange.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        release.countDown();
        server.stop(0);
    }

    @Test
    public void downloadWritesTheFileVerifiedAndReportsEachStep() throws Exception {
        File target = new File(folder.getRoot(), "patch/bundle.zip");
        FileDownloadObject object = new FileDownloadObject.Builder()
                .url(base + "/bundle.zip").filepath(target.getAbsolutePath())
                .verify(true, 1, md5(BODY)).groupName("rn").build();
        Recorder recorder = new Recorder(1);

        FileDownloadManager.addDownloadTask(RuntimeEnvironment.getApplication(), object, recorder);

        assertTrue(recorder.done.await(10, TimeUnit.SECONDS));
        assertEquals("start", recorder.steps.get(0));
        assertEquals("complete", recorder.steps.get(recorder.steps.size() - 1));
        assertArrayEquals(BODY, Files.readAllBytes(target.toPath()));
        assertFalse(new File(object.getDownloadingPath()).exists());
        assertEquals(BODY.length, object.getCompleteSize());
        assertEquals(XTaskBean.STATUS_FINISHED, FileDownloadManager.getDownloadState(object.getId()));
        assertEquals(XTaskBean.STATUS_FINISHED, FileDownloadManager.getDownloadStatus("rn"));
    }

    @Test
    public void failedVerifyAndHttpErrorsReachOnError() throws Exception {
        File target = new File(folder.getRoot(), "offline.zip");
        FileDownloadObject object = new FileDownloadObject.Builder()
                .url(base + "/bundle.zip").filepath(target.getAbsolutePath())
                .verify(true, 1, "00000000000000000000000000000000").deleteIfError(true).build();
        Recorder recorder = new Recorder(1);
        FileDownloadManager.download(RuntimeEnvironment.getApplication(), object, recorder);
        assertTrue(recorder.done.await(10, TimeUnit.SECONDS));
        assertEquals("error", recorder.steps.get(recorder.steps.size() - 1));
        assertEquals("verify", object.getErrorCode());
        assertFalse(target.exists());
        assertEquals(XTaskBean.STATUS_FAILED, FileDownloadManager.getDownloadState(object.getId()));

        FileDownloadObject missing = new FileDownloadObject(base + "/none.zip", "none.zip",
                new File(folder.getRoot(), "none.zip").getAbsolutePath());
        Recorder missingRecorder = new Recorder(1);
        FileDownloadManager.downloadFile(RuntimeEnvironment.getApplication(), missing, missingRecorder);
        assertTrue(missingRecorder.done.await(10, TimeUnit.SECONDS));
        assertEquals("error", missingRecorder.steps.get(missingRecorder.steps.size() - 1));
        assertEquals("http_404", missing.getErrorCode());
    }

    @Test
    public void cancelGroupAbortsTheRunningTaskAndForgetsIt() throws Exception {
        File target = new File(folder.getRoot(), "libs.zip");
        FileDownloadObject object = new FileDownloadObject.Builder()
                .url(base + "/slow.zip").filepath(target.getAbsolutePath()).groupName("bigcore").build();
        Recorder recorder = new Recorder(1);
        FileDownloadManager.download(RuntimeEnvironment.getApplication(), object, recorder);
        long deadline = System.currentTimeMillis() + 10000;
        while (object.getStatus() != XTaskBean.STATUS_DOWNLOADING && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertEquals(XTaskBean.STATUS_DOWNLOADING, FileDownloadManager.getDownloadStatus("bigcore"));

        FileDownloadManager.cancelGroup("bigcore");

        assertTrue(recorder.done.await(1, TimeUnit.SECONDS));
        assertEquals("abort", recorder.steps.get(recorder.steps.size() - 1));
        assertEquals(XTaskBean.STATUS_DEFAULT, FileDownloadManager.getDownloadStatus("bigcore"));
        assertEquals(XTaskBean.STATUS_DEFAULT, FileDownloadManager.getDownloadState(object.getId()));
        release.countDown();
        Thread.sleep(200);
        assertFalse(recorder.steps.contains("complete"));
        assertFalse(target.exists());
    }

    @Test
    public void pausedTaskStartsAgainAndCompletes() throws Exception {
        File target = new File(folder.getRoot(), "plugin.apk");
        FileDownloadObject object = new FileDownloadObject.Builder()
                .url(base + "/slow.zip").filepath(target.getAbsolutePath()).build();
        Recorder paused = new Recorder(1);
        FileDownloadManager.addFileDownloadTask(RuntimeEnvironment.getApplication(), object, paused);
        long deadline = System.currentTimeMillis() + 10000;
        while (object.getStatus() != XTaskBean.STATUS_DOWNLOADING && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }

        FileDownloadManager.pauseFileDownloadTask(object.getId());

        assertTrue(paused.done.await(1, TimeUnit.SECONDS));
        assertEquals(XTaskBean.STATUS_PAUSING, FileDownloadManager.getFileDownloadStatus(object.getId()));
        release.countDown();
        FileDownloadManager.unregisterCallback(object.getId(), paused);
        Recorder resumed = new Recorder(1);
        FileDownloadManager.registerCallback(object.getId(), resumed);
        FileDownloadManager.startFileDownloadTask(object.getId());
        assertTrue(resumed.done.await(10, TimeUnit.SECONDS));
        assertEquals("complete", resumed.steps.get(resumed.steps.size() - 1));
        assertEquals(BODY.length * 2L, target.length());
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Records the steps; counts down on the last one (complete, error or abort). */
    private static class Recorder implements FileDownloadCallback {
        final List<String> steps = new CopyOnWriteArrayList<>();
        final CountDownLatch done;

        Recorder(int ends) {
            done = new CountDownLatch(ends);
        }

        @Override
        public void onStart(FileDownloadObject fileDownloadObject) {
            steps.add("start");
        }

        @Override
        public void onDownloading(FileDownloadObject fileDownloadObject) {
            steps.add("downloading");
        }

        @Override
        public void onComplete(FileDownloadObject fileDownloadObject) {
            steps.add("complete");
            done.countDown();
        }

        @Override
        public void onError(FileDownloadObject fileDownloadObject) {
            steps.add("error");
            done.countDown();
        }

        @Override
        public void onAbort(FileDownloadObject fileDownloadObject) {
            steps.add("abort");
            done.countDown();
        }
    }
}
