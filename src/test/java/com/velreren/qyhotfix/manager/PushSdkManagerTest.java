package com.velreren.qyhotfix.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.loader.pushsdk.PushSdkFileUtils;
import com.velreren.qyhotfix.QYTinkerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * A downloaded push SDK whose signature does not check out is deleted, not unpacked, and the
 * update fails.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSdkManagerTest {

    @Test
    public void anUncheckedSdkIsDeletedAndNotInstalled() throws Exception {
        final byte[] zip = new byte[]{'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/push.zip", exchange -> {
            exchange.sendResponseHeaders(200, zip.length);
            OutputStream body = exchange.getResponseBody();
            body.write(zip);
            body.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            PushSdkManager.install(new ApplicationLike(app, 0, false, 0L, 0L, null) {
            });
            final int[] outcome = new int[2];
            PushSdkManager.updateSdk("http://127.0.0.1:" + server.getAddress().getPort() + "/push.zip",
                    "c2lnbmF0dXJl", 1, new QYTinkerManager.UpdateCallback() {
                        @Override
                        public void onSucess() {
                            outcome[0]++;
                        }

                        @Override
                        public void onFail() {
                            outcome[1]++;
                        }
                    });

            assertEquals(0, outcome[0]);
            assertEquals(1, outcome[1]);
            assertFalse(new File(app.getFilesDir(), "push.zip").exists());
            assertFalse(new File(PushSdkFileUtils.getSdkDirectory(app), "dex").exists());
        } finally {
            server.stop(0);
        }
    }
}
