package com.iqiyi.acg.biz.cartoon.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.R;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.application.ComicsApplication;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The invite page asks the user's code and progress from a server on this machine and shows them;
 * the user's own code is refused without a request, a friend's code is sent and its rewards open
 * the success dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {

    private static final String INFO = "{\"code\":\"A00000\",\"data\":{\"inviteNum\":3,\"inviteNomalReward\":6,"
            + "\"inviteInfo\":{\"inviteCode\":\"MINE1\"},\"rewardList\":[{\"title\":\"One friend\",\"desc\":\"d\",\"active\":true}]}}";
    private static final String ACTIVE = "{\"code\":\"A00000\",\"data\":{\"rewardList\":[{\"title\":\"Energy\",\"count\":5}]}}";

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        ComicsApplication.applicationContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(exchange.getRequestURI().toString());
            byte[] body = (path.contains("getInviteCode") ? INFO : path.contains("activeInviteCode") ? ACTIVE : "{}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        PluginSettings.getInstance(AppGlobals.appContext).putString2(ApiServerHost.KEY,
                "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        PluginSettings.getInstance(AppGlobals.appContext).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void showsTheCodeAndActivatesAFriendsCode() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteActivity.class);
        InviteActivity screen = Robolectric.buildActivity(InviteActivity.class, intent).setup().get();
        TextView code = screen.findViewById(R.id.tv_invite_code);
        waitFor(() -> "MINE1".contentEquals(code.getText()));
        assertEquals("成功邀请好友3位，已获得免费卡6张",
                ((TextView) screen.findViewById(R.id.tv_current_invite_result)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.loading).getVisibility());

        EditText input = screen.findViewById(R.id.et_invite_code_input);
        input.setText("MINE1");
        screen.findViewById(R.id.tv_active).performClick();
        input.setText("FRIEND2");
        screen.findViewById(R.id.tv_active).performClick();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("invite") != null);
        assertEquals(2, asked.size());
        assertTrue(asked.get(1), asked.get(1).contains("activeInviteCode") && asked.get(1).contains("inviteCode=FRIEND2"));
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("invite"));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_invite_code_input_container).getVisibility());
    }
}
