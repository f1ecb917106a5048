package org.velreren.android.video.ui.account.interflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.passportsdk.PassportBootstrap;
import com.iqiyi.passportsdk.TestDevice;
import com.iqiyi.passportsdk.hostapi.ClientHost;
import com.iqiyi.passportsdk.hostapi.PassportConfig;
import com.iqiyi.passportsdk.http.ServerHost;
import com.iqiyi.passportsdk.login.AuthorizationCall;
import com.iqiyi.psdk.exui.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velreren.net.adapter.NetManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.baseline.adapter.QYNetworkInitiator;
import org.velreren.baseline.adapter.QYNetworkOperator;
import org.velreren.video.module.ModuleRegisterpassport;
import org.velreren.video.module.ModuleRegisterpassport_extra;

/**
 * A QR code scanned outside the app opens the authorization screen with the Intent that the
 * account screen sends (action 6 and the code's token): the screen reports the scan at once, and
 * its OK confirms the sign-in of that token on the passport server (here, on this machine); a
 * refused confirmation keeps the screen open. A sign-in on another device (action 0) is confirmed
 * through the passport module and its "passport_extra" module (the confirmed call's token).
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorizationActivityTest {

    private HttpServer server;
    private final Map<String, String> scanned = new ConcurrentHashMap<>();
    private final Map<String, String> confirmed = new ConcurrentHashMap<>();
    private volatile String confirmAnswer = "{\"code\":\"A00000\"}";

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apis/qrcode/notify_scan.action", exchange -> {
            scanned.putAll(params(exchange));
            answer(exchange, "{\"code\":\"A00000\",\"data\":{}}");
        });
        server.createContext("/apis/qrcode/token_login_confirm.action", exchange -> {
            confirmed.putAll(params(exchange));
            answer(exchange, confirmAnswer);
        });
        server.createContext("/v5/yhy/stderr", exchange -> answer(exchange, ""));
        server.start();

        Context app = RuntimeEnvironment.getApplication();
        NetManager.getInstance().setNetworkOperator(new QYNetworkOperator())
                .setInitiator(new QYNetworkInitiator.Builder().cacheDir(app.getCacheDir()).build());
        NetManager.getInstance().init(app);
        ModuleRegisterpassport.registerModules(app, app.getPackageName());
        ModuleRegisterpassport_extra.registerModules(app, app.getPackageName());
        // the screen's icon is a drawee view: it is set up without an image pipeline (Fresco's
        // pipeline needs the support library, which this build does not have); no URL is loaded
        SimpleDraweeView.initialize(() -> null);
        app.getSharedPreferences(ServerHost.PREFS, Context.MODE_PRIVATE).edit()
                .putString(ServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        // the SDK's start (Passport.init's, with the SDK's own host and device values)
        PassportBootstrap.init(app, new PassportConfig.Builder().setHost(new ClientHost()).setDeviceInfo(new TestDevice()).build(),
                null, true);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void theScannedCodeIsReportedAndOkConfirmsItsSignIn() {
        AuthorizationActivity activity = open("qr-token-1");
        waitFor(scanned);
        assertEquals("qr-token-1", scanned.get("token"));

        activity.findViewById(R.id.tv_authorization_ok).performClick();
        waitFor(confirmed);

        assertEquals("qr-token-1", confirmed.get("token"));
        idleUntil(activity, true);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedConfirmationKeepsTheScreenOpen() {
        confirmAnswer = "{\"code\":\"P01006\",\"msg\":\"code expired\"}";
        AuthorizationActivity activity = open("qr-token-2");
        waitFor(scanned);

        activity.findViewById(R.id.tv_authorization_ok).performClick();
        waitFor(confirmed);
        idleUntil(activity, false);

        assertEquals("qr-token-2", confirmed.get("token"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void okOnAnotherDevicesSignInConfirmsItsTokenThroughTheExtraModule() {
        AuthorizationActivity activity = open(0, "qr-token-3");

        activity.findViewById(R.id.tv_authorization_ok).performClick();
        waitFor(confirmed);

        assertEquals("qr-token-3", confirmed.get("token"));
        idleUntil(activity, true);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private AuthorizationActivity open(String token) {
        return open(6, token);
    }

    /** The Intent that the account screen sends for a scanned code (its action 57). */
    private AuthorizationActivity open(int action, String token) {
        AuthorizationCall call = new AuthorizationCall();
        call.action = action;
        call.token = token;
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent();
        intent.setClassName(app.getPackageName(), AuthorizationActivity.class.getName());
        intent.putExtra(AuthorizationActivity.INTENT_LOGINCALL, call);
        // the screen runs in the app's task, alone (the account screen that opened it has finished)
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numActivities = 1;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        return Robolectric.buildActivity(AuthorizationActivity.class, intent).setup().get();
    }

    private static void waitFor(Map<String, String> request) {
        long end = System.currentTimeMillis() + 10000;
        // the server's thread fills the map one parameter at a time: wait for the token itself
        while (!request.containsKey("token") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    /** Lets the answer come back to the screen (a second at most for the refused case). */
    private static void idleUntil(AuthorizationActivity activity, boolean finishing) {
        long end = System.currentTimeMillis() + (finishing ? 10000 : 1000);
        while (activity.isFinishing() != finishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new ConcurrentHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String form : new String[]{query, body}) {
            if (form == null || form.isEmpty()) {
                continue;
            }
            Uri uri = Uri.parse("http://x/?" + form);
            for (String name : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(name);
                params.put(name, value == null ? "" : value);
            }
        }
        return params;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
