package org.velreren.video.nativelib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.video.nativelib.config.LibraryConfig;
import org.velreren.video.nativelib.model.SoSource;
import org.velreren.video.nativelib.state.InstallFailedState;
import org.velreren.video.nativelib.state.OfflineState;

@RunWith(RobolectricTestRunner.class)
public class LibraryManagerTest {
    private static final String BULLET = "com.velreren.danmaku.bullet";
    private static final String BROKEN = "com.velreren.broken";
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * The library list comes from the network; the newest version the app supports is fetched
     * and installed, and the danmaku's engine path (as QiyiDanmakuView asks for it) points into
     * its install directory. A version below the app's minimum goes offline; an archive without
     * a library fails to install and gives no path.
     */
    @Test
    public void listedLibraryIsFetchedInstalledAndFound() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        serve("/bullet_2.zip", zip("lib/" + Build.SUPPORTED_ABIS[0] + "/libbullet_engine.so"));
        serve("/bullet_1.zip", zip("libbullet_engine.so"));
        serve("/broken.zip", zip("readme.txt"));
        serve("/libs.json", ("[{\"pkg\":\"" + BULLET + "\",\"sources\":["
                + "{\"version\":\"1.0\",\"url\":\"" + base + "/bullet_1.zip\",\"c_dl_at\":1,\"c_dl_mn\":1},"
                + "{\"version\":\"2.0\",\"url\":\"" + base + "/bullet_2.zip\",\"c_dl_at\":1,\"c_dl_mn\":1}]},"
                + "{\"pkg\":\"" + BROKEN + "\",\"sources\":["
                + "{\"version\":\"1\",\"url\":\"" + base + "/broken.zip\",\"c_dl_at\":1,\"c_dl_mn\":1}]}]")
                .getBytes(StandardCharsets.UTF_8));
        server.start();

        Context context = RuntimeEnvironment.getApplication();
        LibraryConfig config = new LibraryConfig();
        config.networkConfig.requestUrl = base + "/libs.json";
        config.compactConfig.availablePkgs.add(BULLET);
        config.compactConfig.availablePkgs.add(BROKEN);
        config.compactConfig.minSupportVersions.put(BULLET, "1.5");
        LibraryManager manager = LibraryManager.getInstance();
        manager.init(context, config);

        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline && !(manager.isLibraryInstalled(BULLET) && failed(manager))) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        String path = manager.getLibraryPath(BULLET, "libbullet_engine.so");
        assertTrue(path, path.endsWith(BULLET + "/2.0/libbullet_engine.so"));
        assertTrue(new File(path).isFile());
        assertTrue(manager.getCorrespondingSource(BULLET, "1.0").getState() instanceof OfflineState);
        assertTrue(failed(manager));
        assertEquals("", manager.getLibraryPath(BROKEN, "libbroken.so"));
        assertFalse(new LibraryLoader(context, null).loadLibrary(BROKEN, "libbroken.so"));
    }

    private static boolean failed(LibraryManager manager) {
        SoSource broken = manager.getDisplaySource(BROKEN);
        return broken != null && broken.getState() instanceof InstallFailedState;
    }

    private void serve(String path, final byte[] body) {
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private static byte[] zip(String entry) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(new byte[] {0x7f, 'E', 'L', 'F'});
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
