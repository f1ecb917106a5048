package com.iqiyi.lightning.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.R;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.MarchModule;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.lightning.DisplayUtils;
import com.iqiyi.lightning.kernel.BmReaderCore;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.lightning.utils.EnvironmentUtils;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;

/** The reader opens from the Intent that the app's reader start sends, on the book it names. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReaderActivityTest.ShadowBmReaderCore.class)
public class ReaderActivityTest {
    /** The EPUB engine's native library does not load here: its native methods answer defaults. */
    @Implements(BmReaderCore.class)
    public static class ShadowBmReaderCore {
    }

    private HttpServer server;

    /** March's calls run on the caller's thread: the test host inflates views only there. */
    private static final MarchModule INLINE = new MarchModule() {
        private final ExecutorService executor = new AbstractExecutorService() {
            @Override public void execute(Runnable command) { command.run(); }
            @Override public void shutdown() { }
            @Override public List<Runnable> shutdownNow() { return Collections.emptyList(); }
            @Override public boolean isShutdown() { return false; }
            @Override public boolean isTerminated() { return false; }
            @Override public boolean awaitTermination(long timeout, TimeUnit unit) { return true; }
        };
        @Override public void onStart() { }
        @Override public void onTerminate() { }
        @Override public boolean isUnavailable() { return false; }
        @Override public ExecutorService getExecutor() { return executor; }
    };

    @Before
    public void setUp() throws Exception {
        // as the app's start does; the light-novel server is a local one that knows no book
        URLConstants.init(true);
        March.setExecutorProvider(INLINE);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        PluginSettings.getInstance(RuntimeEnvironment.getApplication())
                .putString2(ApiServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
        AppConstants.mAppContext = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        AppContextHolder.appContext = RuntimeEnvironment.getApplication();
        // the app starts the image loader before any screen (no native libraries here: SoLoader's test mode)
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        QyContext.bindContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        PluginSettings.getInstance(RuntimeEnvironment.getApplication()).remove2(ApiServerHost.KEY);
        server.stop(0);
        March.setExecutorProvider(null);
    }

    @Test
    public void opensOnTheBookTheStartNames() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        EnvironmentUtils.gotoReader(from, "42", "11", "", false);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), started.getComponent().getClassName());

        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, started).setup().get();

        assertFalse(reader.isFinishing());
        assertNotNull(reader.findViewById(R.id.reader_wrapper_view));
        assertNotNull(reader.findViewById(R.id.catalogue_elv));
    }

    @Test
    public void aNewBookLoadsWhileTheLastBookIsStillLoading() throws Exception {
        // This server holds the first book's requests until the test ends and records every request.
        CountDownLatch release = new CountDownLatch(1);
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            asked.add(uri);
            if (uri.contains("bookId=42")) {
                try {
                    release.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        slow.start();
        PluginSettings.getInstance(RuntimeEnvironment.getApplication())
                .putString2(ApiServerHost.KEY, "http://127.0.0.1:" + slow.getAddress().getPort());
        // as the app's start does: the book's catalog and detail are looked up in the database first
        CartoonDatabaseManager.getInstance().init(RuntimeEnvironment.getApplication(), (type, message) -> { });
        // A reader that another test left open would make this one only show the "already open" dialog.
        while (DisplayUtils.getActiveReader(RuntimeEnvironment.getApplication()) != null) {
            DisplayUtils.onReaderDestroyed();
        }
        try {
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            EnvironmentUtils.gotoReader(from, "42", "11", "", false);
            Intent started = shadowOf(from).getNextStartedActivity();
            ActivityController<ReaderActivity> controller =
                    Robolectric.buildActivity(ReaderActivity.class, started).setup();
            for (int i = 0; i < 250 && !asked.toString().contains("bookId=42"); i++) {
                Thread.sleep(20);
            }

            // The reader is sent to another book while the first book's data is still on its way.
            Intent next = new Intent(started);
            next.putExtra("key_book_list_id", "43");
            controller.newIntent(next);
            for (int i = 0; i < 250 && !asked.toString().contains("bookId=43"); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(asked.toString(), asked.toString().contains("bookId=43"));
        } finally {
            release.countDown();
            slow.stop(0);
            DisplayUtils.onReaderDestroyed();
        }
    }
}
