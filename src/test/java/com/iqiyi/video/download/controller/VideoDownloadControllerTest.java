package com.iqiyi.video.download.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.RemoteCallbackList;

import com.iqiyi.cable.Cable;
import com.iqiyi.video.download.callback.DownloadEventBus;
import com.iqiyi.video.download.db.DownloadRecordProvider;
import com.iqiyi.video.download.db.task.AsyncDbTaskScheduler;
import com.iqiyi.video.download.downloader.QiyiVideoDownloader;
import com.iqiyi.video.download.ipc.aidl.IDownloadCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.download.DownloadRecordOperatorExt;
import org.velreren.basecore.db.EndRegister;
import org.velreren.basecore.db.QiyiContentProvider;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.download.exbean._SD;
import org.velreren.video.module.download.exbean._SSD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The video downloads as the download service wires them: downloader, controller, event bus. */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadControllerTest {
    private final BlockingQueue<DownloadExBean> events = new LinkedBlockingQueue<>();
    private VideoDownloadController controller;
    private QiyiVideoDownloader downloader;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        org.velreren.basecore.db.ContentProviderState.reset();
        // What the start's DownloadInitializer sets up first: the context and the module framework's cable.
        QyContext.bindContext(app);
        Cable.initialize(app, null);
        Robolectric.setupContentProvider(QiyiContentProvider.class, QiyiContentProvider.AUTHORITY);
        DownloadRecordProvider.getInstance().setOperator(new DownloadRecordOperatorExt(app));
        new EndRegister(app);

        RemoteCallbackList<IDownloadCallback> clients = new RemoteCallbackList<>();
        clients.register(new IDownloadCallback.Stub() {
            @Override
            public DownloadExBean onQuery(DownloadExBean bean) {
                return null;
            }

            @Override
            public void onDownloadUpdate(DownloadExBean bean) {
                events.add(bean);
            }
        });
        DownloadEventBus.getInstance().setCallbackList(clients);

        AsyncDbTaskScheduler scheduler = new AsyncDbTaskScheduler();
        scheduler.start();
        downloader = new QiyiVideoDownloader(app, scheduler);
        controller = new VideoDownloadController(downloader, app);
        DownloadEventBus.getInstance().setVideoDownloadController(controller);
        controller.init();
    }

    private DownloadExBean nextStatus(int status) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        DownloadExBean bean;
        while ((bean = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
            if (bean.getAction() == 201 && bean.iValue == status) {
                return bean;
            }
        }
        return null;
    }

    /**
     * A download asked for is added under its key, saved, started at once, and its status reaches
     * the clients' callback; with no download engine loaded it fails with the engine's code.
     */
    @Test
    public void anAddedDownloadStartsAndItsStatusReachesTheCallback() throws Exception {
        _SD sd = new _SD();
        sd.aid = "202";
        sd.tvid = "303";
        sd.title = "Episode 1";
        final List<_SSD> added = new ArrayList<>();
        final CountDownLatch answered = new CountDownLatch(1);
        controller.addDownloadTaskAsync(Collections.singletonList(sd), values -> {
            added.addAll(values);
            answered.countDown();
        });
        assertTrue(answered.await(5, TimeUnit.SECONDS));
        assertEquals("202_303", added.get(0).downloadkey);

        DownloadExBean started = nextStatus(DownloadStatus.STARTING.ordinal());
        assertEquals("202_303", started.mVideoObj.getId());
        DownloadExBean failed = nextStatus(DownloadStatus.FAILED.ordinal());
        assertEquals("8007", failed.mVideoObj.errorCode);
        assertEquals(DownloadStatus.FAILED.ordinal(), controller.getVideoTaskStatus("202", "303"));
        assertTrue(controller.hasAddDownload("202_303"));
        assertTrue("the same video is not added twice", controller.getAllDownloadListCount() == 1);
    }

    /** Deleting takes a download out of the list and the table; the lists split by finished. */
    @Test
    public void deletedDownloadsLeaveTheListAndTheTable() throws Exception {
        controller.addTransferDownloadTask("1", "10", "/sdcard/v", "a.mp4", "", "Done", "", 100L, 2, "", "", 1);
        controller.setAutoRunning(false);
        _SD sd = new _SD();
        sd.aid = "1";
        sd.tvid = "11";
        CountDownLatch answered = new CountDownLatch(1);
        controller.addDownloadTaskAsync(Collections.singletonList(sd), values -> answered.countDown());
        assertTrue(answered.await(5, TimeUnit.SECONDS));

        assertEquals(1, controller.getFinishedDownloadListCount());
        assertEquals(1, controller.getUnfinishedDownloadListCount());
        assertEquals(100L, controller.getDownloadedListCompleteSize());
        assertEquals("1_11", controller.getDownloadVideoListByLimit(1, 5).get(0).getId());
        assertTrue(controller.getDownloadVideoListByLimit(2, 5).isEmpty());
        assertEquals(-1, controller.getVideoTaskStatus("1", "12"));

        controller.deleteDownloadTaskByKeySync(Collections.singletonList("1_10"));
        assertNull(controller.findDownloadObject("1_10"));
        for (DownloadObject record : DownloadRecordProvider.getInstance().getOperator().getDownloadRecordByAll()) {
            assertTrue("deleted record left in the table", !"1_10".equals(record.getId()));
        }
        assertEquals(1, controller.getAllDownloadListCount());
    }
}
