package com.iqiyi.acg.biz.cartoon.splash;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.api.PreferenceHelper;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgDialogManager;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.OkHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The tag server of the splash tag pages' tests, on this machine (named by the "api_server_host"
 * setting): nobody has sent tags yet; a sending is taken. Also clears what the pages and the start
 * keep between runs (the tag records, the dialog queue, the default event bus), and puts it back in stop().
 */
public class SplashTagServer {

    public final List<String> asked = new CopyOnWriteArrayList<>();
    public final List<String> sent = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final boolean enableAnalytics = AppGlobals.enableAnalytics;
    private final OkHttpClient client = AcgApiFactory.mOkHttpClient;
    private final Object interceptors = ReflectionHelpers.getStaticField(AcgApiFactory.class, "sInterceptors");

    public SplashTagServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream body = exchange.getRequestBody()) {
                body.transferTo(in);
            }
            String answer = "{\"code\":\"A00000\",\"data\":false}";
            if (path.endsWith("/uploadTags")) {
                for (String field : in.toString(StandardCharsets.UTF_8).split("&")) {
                    if (field.startsWith("tags=")) {
                        sent.add(URLDecoder.decode(field.substring(5), StandardCharsets.UTF_8));
                    }
                }
                answer = "{\"code\":\"A00000\",\"data\":\"\"}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        PluginSettings.getInstance(app).putString2(ApiServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
        clearRecords();
        AppGlobals.enableAnalytics = true;
        AcgDialogManager.INSTANCE.clear();
        // a plain client: the app's full start (an earlier test) leaves its signing interceptors in
        AcgApiFactory.mOkHttpClient = null;
        ReflectionHelpers.setStaticField(AcgApiFactory.class, "sInterceptors", null);
    }

    private static void clearRecords() {
        PreferenceHelper prefs = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        prefs.remove("TagUploadHistory");
        prefs.remove("TagUploadData");
    }

    public void stop() throws Exception {
        PluginSettings.getInstance(AppGlobals.appContext).remove2(ApiServerHost.KEY);
        clearRecords();
        AppGlobals.enableAnalytics = enableAnalytics;
        AcgDialogManager.INSTANCE.clear();
        AcgApiFactory.mOkHttpClient = client;
        ReflectionHelpers.setStaticField(AcgApiFactory.class, "sInterceptors", interceptors);
        server.stop(0);
        // the start's pages make the default bus; the app's start installs its own and may do so once
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    /** The next screen that the splash opens, past the terms dialog's container. */
    public static Intent nextScreen() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        waitFor(() -> {
            while (next[0] == null) {
                Intent intent = shadowOf(app).getNextStartedActivity();
                if (intent == null) {
                    return false;
                }
                if (!intent.getComponent().getClassName().endsWith("AcgDialogActivity")) {
                    next[0] = intent;
                }
            }
            return true;
        });
        return next[0];
    }
}
