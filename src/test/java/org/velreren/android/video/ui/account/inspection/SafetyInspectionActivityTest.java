package org.velreren.android.video.ui.account.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.iqiyi.passportsdk.PassportBootstrap;
import com.iqiyi.passportsdk.TestDevice;
import com.iqiyi.passportsdk.hostapi.ClientHost;
import com.iqiyi.passportsdk.hostapi.PassportConfig;
import com.iqiyi.passportsdk.http.ServerHost;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velreren.net.adapter.NetManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.ui.account.R;
import org.velreren.baseline.adapter.QYNetworkInitiator;
import org.velreren.baseline.adapter.QYNetworkOperator;
import org.velreren.video.module.ModuleRegisterpassport;

/**
 * The safety inspection before a password change (page action 8): the account's environment is
 * checked on the verify server (here, on this machine), its token is traded for the next step's
 * auth token, and after the spinner the result page of the risk level shows; a refused check
 * closes the screen with the plain level-1 result.
 */
@RunWith(RobolectricTestRunner.class)
public class SafetyInspectionActivityTest {

    private HttpServer server;
    private final Map<String, String> envCheck = new ConcurrentHashMap<>();
    private volatile String envAnswer;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apis/eye/env_check.action", exchange -> {
            envCheck.putAll(params(exchange));
            answer(exchange, envAnswer);
        });
        server.createContext("/api/outer/verifycenter/initpage", exchange ->
                answer(exchange, "{\"code\":\"A00000\",\"data\":{\"token\":\"auth-1\"}}"));
        server.createContext("/v5/yhy/stderr", exchange -> answer(exchange, ""));
        server.start();

        Context app = RuntimeEnvironment.getApplication();
        NetManager.getInstance().setNetworkOperator(new QYNetworkOperator())
                .setInitiator(new QYNetworkInitiator.Builder().cacheDir(app.getCacheDir()).build());
        NetManager.getInstance().init(app);
        ModuleRegisterpassport.registerModules(app, app.getPackageName());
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
    public void aSafeAccountGetsTheLevelOnePageAndItsButtonLeadsOn() {
        envAnswer = "{\"code\":\"A00000\",\"data\":{\"level\":1,\"token\":\"env-1\"}}";
        SafetyInspectionActivity activity = open();
        waitUntil(() -> "auth-1".equals(RegisterManager.getInstance().getAuthToken()));

        // the password change's request type
        assertEquals("2", envCheck.get("requestType"));
        assertEquals("env-1", RegisterManager.getInstance().getEnvToken());
        // the spinner stays up for 3 s before the result shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.rl_inspect).getVisibility());

        activity.findViewById(R.id.tv_inspect_btn1).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(SafetyInspectionActivity.RESULT_LEVEL1, shadowOf(activity).getResultCode());
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra(SafetyInspectionActivity.REQUEST_TYPE, -1));
    }

    @Test
    public void aRefusedCheckClosesWithTheLevelOneResult() {
        envAnswer = "{\"code\":\"P00159\",\"msg\":\"refused\"}";
        SafetyInspectionActivity activity = open();
        // the answer is parsed off the main thread: wait until its result has closed the page
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return activity.isFinishing();
        });

        assertTrue(activity.isFinishing());
        assertEquals(SafetyInspectionActivity.RESULT_LEVEL1, shadowOf(activity).getResultCode());
    }

    /** As SafetyInspectionActivity.start sends it for the password change (page action 8). */
    private SafetyInspectionActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SafetyInspectionActivity.class);
        intent.putExtra("KEY_PAGE_ACTION", 8);
        return Robolectric.buildActivity(SafetyInspectionActivity.class, intent).setup().get();
    }

    private static void waitUntil(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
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
        String signed = params.get("encrypt_str");
        if (signed != null) {
            Uri uri = Uri.parse("http://x/?" + signed);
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
