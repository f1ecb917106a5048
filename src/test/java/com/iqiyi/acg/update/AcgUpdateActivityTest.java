package com.iqiyi.acg.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.dataloader.beans.AcgUpdateBean;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.velreren.context.QyContext;

/**
 * The update screen shows what the update check found: a failed check closes it, a found update
 * stays on screen, and turning the update down counts the refusal for that version. A check the
 * user asks for that fails says so.
 */
@RunWith(RobolectricTestRunner.class)
public class AcgUpdateActivityTest {

    private Application app;
    private AcgUpdateManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        QyContext.bindContext(app);
        manager = AcgUpdateManager.getInstance();
    }

    @After
    public void tearDown() {
        manager.updateBean = null;
        manager.lastError = null;
    }

    private AcgUpdateActivity open() {
        Intent intent = new Intent(app, AcgUpdateActivity.class).putExtra("ShowCancelToast", false);
        AcgUpdateActivity screen = Robolectric.buildActivity(AcgUpdateActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void failedCheckClosesTheScreen() {
        manager.lastError = new Throwable("update failed");
        assertTrue(open().isFinishing());
    }

    @Test
    public void refusingTheUpdateCountsIt() {
        AcgUpdateBean update = new AcgUpdateBean();
        update.setStatus(1);
        update.setVersion("5.1.0");
        manager.updateBean = update;
        AcgUpdateActivity screen = open();
        assertFalse(screen.isFinishing());

        screen.onUpdateRejected(update);
        assertTrue(screen.isFinishing());
        PluginSettings settings = PluginSettings.getInstance(app);
        assertEquals(1, settings.getIntOrDefault("update_reject_count", 0));
        assertEquals("5.1.0", settings.getString("update_reject_version"));
    }

    @Test
    public void aFailedManualCheckSaysSo() throws Exception {
        // (an update server on this machine that answers the check with a failure code)
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"code\":\"E00001\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        PluginSettings.getInstance(app).putString2(ApiServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            // the manager makes its server api once, on the setting it finds then: a new one here
            Field instance = AcgUpdateManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            manager = AcgUpdateManager.getInstance();

            manager.checkUpdateManually(app);
            for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(ShadowToast.getLatestToast() != null);
            TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
            assertEquals("更新失败", message.getText().toString());
        } finally {
            PluginSettings.getInstance(app).remove2(ApiServerHost.KEY);
            server.stop(0);
        }
    }
}
