package com.iqiyi.video.download.filedownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.IBinder;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;
import com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl;
import com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.download.exbean.XTaskBean;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A client bound to the file download core hands it a file; the core fetches it and tells the client. */
@RunWith(RobolectricTestRunner.class)
public class QiyiDownloadCoreServiceTest {

    private static final byte[] BODY = "core-file-0123456789".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theBoundCoreDownloadsAFileAndTellsItsClient() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/seed.bin", exchange -> {
            exchange.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BODY);
            }
        });
        server.start();
        try {
            QiyiDownloadCoreService service = Robolectric.buildService(QiyiDownloadCoreService.class).create().get();
            IBinder binder = service.onBind(new Intent());
            IDownloadCoreAidl core = IDownloadCoreAidl.Stub.asInterface(binder);
            final CountDownLatch finished = new CountDownLatch(1);
            core.registerCallback(new IDownloadCoreCallback.Stub() {
                @Override
                public void onCallback(FileDownloadExBean bean) {
                    if (bean.getiValue1() == XTaskBean.STATUS_FINISHED) {
                        finished.countDown();
                    }
                }
            });

            File target = new File(folder.getRoot(), "seed.bin");
            FileDownloadExBean request = new FileDownloadExBean(0);
            request.setFileObject(new FileDownloadObject.Builder()
                    .url("http://127.0.0.1:" + server.getAddress().getPort() + "/seed.bin")
                    .filepath(target.getAbsolutePath()).build());
            core.sendMessage(request);

            assertTrue(finished.await(10, TimeUnit.SECONDS));
            assertArrayEquals(BODY, Files.readAllBytes(target.toPath()));
            assertEquals(XTaskBean.STATUS_FINISHED, core.getMessage(request).getiValue1());
        } finally {
            server.stop(0);
        }
    }
}
