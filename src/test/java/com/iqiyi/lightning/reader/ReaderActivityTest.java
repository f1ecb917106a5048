package com.iqiyi.lightning.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.R;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.MarchModule;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.lightning.kernel.BmReaderCore;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.lightning.utils.EnvironmentUtils;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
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
}
