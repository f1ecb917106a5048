package com.iqiyi.acg.biz.cartoon.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.application.ComicsApplication;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.update.AcgUpdateManager;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The settings page: the version row asks the update server (on this machine) and shows the new
 * version it names with a dot; the push switch turns push off and on and keeps the choice.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private static HttpServer server;
    private static final List<String> asked = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            byte[] body = "{\"code\":\"A00000\",\"data\":{\"status\":1,\"version\":\"2.3.0\",\"title\":\"t\",\"content\":\"c\",\"url\":\"\"}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void setUp() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        ComicsApplication.applicationContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        PluginSettings.getInstance(AppGlobals.appContext).putString2(ApiServerHost.KEY,
                "http://127.0.0.1:" + server.getAddress().getPort());
        // the update manager makes its server api once, on the setting it finds then: a new one here
        Field instance = AcgUpdateManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        PluginSettings.getInstance(AppGlobals.appContext).remove2(ApiServerHost.KEY);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static View open() {
        AcgBaseCompatTitleBarActivity host = Robolectric.buildActivity(AcgBaseCompatTitleBarActivity.class).setup().get();
        SettingFragment page = new SettingFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page.getView();
    }

    @Test
    public void theVersionRowShowsTheNewVersionTheServerNames() throws Exception {
        View page = open();
        TextView version = page.findViewById(R.id.fg_setting_ll_version_name);
        assertFalse(version.getText().toString().startsWith("新版本"));
        page.findViewById(R.id.fg_setting_ll_version).performClick();
        waitFor(() -> version.getText().toString().equals("新版本V2.3.0"));
        // (the push switch's registration may reach the same server from another test's page)
        assertTrue(asked.toString(), asked.contains("/common/1.0/appUpgrade"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.fg_setting_ll_version_red_dot).getVisibility());
    }

    @Test
    public void thePushSwitchTurnsPushOffAndOnAndKeepsTheChoice() {
        View page = open();
        View push = page.findViewById(R.id.fg_mine_push_button);
        assertTrue(push.isSelected());
        push.performClick();
        assertFalse(push.isSelected());
        assertFalse(PluginSettings.getInstance(AppGlobals.appContext).getBoolean("enable_push_message", true));
        assertFalse(open().findViewById(R.id.fg_mine_push_button).isSelected());
        push.performClick();
        assertTrue(push.isSelected());
        assertTrue(PluginSettings.getInstance(AppGlobals.appContext).getBoolean("enable_push_message", false));
    }
}
