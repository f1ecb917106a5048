package com.iqiyi.video.download.filedownload.ipc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iqiyi.video.download.filedownload.bean.FileDownloadGroupBean;
import com.iqiyi.video.download.filedownload.callback.IGroupTaskCallback;
import com.iqiyi.video.download.filedownload.extern.FileDownloadManager;
import com.iqiyi.video.download.filedownload.pool.DownloadThreadPool;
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

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A group of file downloads (a video, its watermark and its ending, as the share-video page hands
 * them in) run on FileDownloadManager from a server on this machine: the group callback hears the
 * group done once every file is at its path, with the group's size asked of the server first; a
 * file the server does not have fails the group with that file's error.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupTaskDownloadManagerTest {

    private static final byte[] VIDEO = "video-bytes-0123456789".getBytes(StandardCharsets.UTF_8);
    private static final byte[] WATERMARK = "png".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private String base;
    private final List<String> ids = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/vshow.mp4", VIDEO);
        serve("/watermark.png", WATERMARK);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void serve(String path, byte[] body) {
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    @After
    public void tearDown() {
        for (String id : ids) {
            FileDownloadManager.resetDownload(id);
        }
        server.stop(0);
    }

    @Test
    public void theGroupCompletesWhenEveryFileIsAtItsPath() throws Exception {
        List<FileDownloadObject> group = new ArrayList<>();
        group.add(task("/vshow.mp4", "vshow.mp4"));
        group.add(task("/watermark.png", "watermark.png"));
        group.get(0).mDownloadConfig.groupProgress = true;
        Recorder recorder = new Recorder();

        start(group, recorder);

        assertTrue(recorder.end.await(10, TimeUnit.SECONDS));
        assertEquals("complete", recorder.last);
        FileDownloadGroupBean bean = recorder.bean;
        assertEquals("share", bean.getGroupName());
        assertEquals(2, bean.getTotalTasks());
        assertEquals(2, bean.getCompleteTasks());
        assertEquals(VIDEO.length + WATERMARK.length, bean.getTotalSize());
        assertEquals(VIDEO.length + WATERMARK.length, bean.getCompleteSize());
        assertEquals(100, bean.getGroupProgress());
        assertArrayEquals(VIDEO, Files.readAllBytes(new File(group.get(0).getDownloadPath()).toPath()));
        assertArrayEquals(WATERMARK, Files.readAllBytes(new File(group.get(1).getDownloadPath()).toPath()));
    }

    @Test
    public void aMissingFileFailsTheGroupWithItsError() throws Exception {
        List<FileDownloadObject> group = new ArrayList<>();
        group.add(task("/vshow.mp4", "vshow.mp4"));
        group.add(task("/endingVideo.mp4", "endingVideo.mp4"));
        Recorder recorder = new Recorder();

        start(group, recorder);

        assertTrue(recorder.end.await(10, TimeUnit.SECONDS));
        assertEquals("error", recorder.last);
        // (as the callback heard it: the other file may still move the group's current task later)
        assertEquals("http_404", recorder.errorCode);
        assertEquals(group.get(1).getId(), recorder.failedId);
        assertFalse(new File(group.get(1).getDownloadPath()).exists());
    }

    @Test
    public void aFileOfUnknownSizeLeavesTheGroupTotalAtTheTaskSizes() throws Exception {
        server.createContext("/ending.mp4", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(WATERMARK);
            }
        });
        List<FileDownloadObject> group = new ArrayList<>();
        group.add(task("/vshow.mp4", "vshow.mp4"));
        group.add(task("/ending.mp4", "ending.mp4"));
        group.get(0).mDownloadConfig.groupProgress = true;
        group.get(0).totalSize = VIDEO.length;
        group.get(1).totalSize = WATERMARK.length;
        Recorder recorder = new Recorder();

        start(group, recorder);

        assertTrue(recorder.end.await(10, TimeUnit.SECONDS));
        assertEquals(VIDEO.length + WATERMARK.length, recorder.bean.getTotalSize());
    }

    private FileDownloadObject task(String path, String name) {
        FileDownloadObject object = new FileDownloadObject.Builder().url(base + path)
                .filepath(new File(folder.getRoot(), name).getAbsolutePath()).groupName("share").build();
        ids.add(object.getId());
        return object;
    }

    /** The group's callback is set up on the download pool before the files are queued. */
    private static void start(List<FileDownloadObject> group, IGroupTaskCallback callback) throws Exception {
        GroupTaskDownloadManager.registerGroupCallback(group, callback);
        DownloadThreadPool.DOWNLOAD_POOL.submit(() -> { }).get(10, TimeUnit.SECONDS);
        for (FileDownloadObject object : group) {
            FileDownloadManager.addDownloadTask(RuntimeEnvironment.getApplication(), object, null);
        }
    }

    private static class Recorder implements IGroupTaskCallback {
        final CountDownLatch end = new CountDownLatch(1);
        volatile String last;
        volatile FileDownloadGroupBean bean;
        volatile String errorCode;
        volatile String failedId;

        @Override
        public void onPending(FileDownloadGroupBean group) {
        }

        @Override
        public void onDownloading(FileDownloadGroupBean group) {
        }

        @Override
        public void onComplete(FileDownloadGroupBean group) {
            finish("complete", group);
        }

        @Override
        public void onError(FileDownloadGroupBean group) {
            finish("error", group);
        }

        private void finish(String step, FileDownloadGroupBean group) {
            if (end.getCount() > 0) {
                last = step;
                bean = group;
                errorCode = group.getErrorCode();
                failedId = group.getCurDownloadObject() == null ? null : group.getCurDownloadObject().getId();
                end.countDown();
            }
        }
    }
}
