package com.iqiyi.passportsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.iqiyi.passportsdk.hostapi.ClientHost;
import com.iqiyi.passportsdk.hostapi.PassportConfig;
import com.iqiyi.passportsdk.http.ServerHost;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.sun.net.httpserver.HttpExchange;
import com.velreren.net.adapter.NetManager;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.velreren.baseline.adapter.QYNetworkInitiator;
import org.velreren.baseline.adapter.QYNetworkOperator;
import org.velreren.video.module.ModuleRegisterpassport;
import org.velreren.video.module.event.passport.UserTracker;

/**
 * The SMS sign-in against a passport server on this machine (the setting names it): the code the
 * user got signs the phone in, then the user's info is read with the answer's cookie; a wrong code
 * leaves the user signed out. The app's user trackers hear of the sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsSignInTest {

    private static final String PHONE = "13800000000";
    private static final String CODE = "123456";

    private HttpServer server;
    private final Map<String, String> smsLogin = new HashMap<>();
    private String outcome;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apis/reglogin/cellphone_authcode_login.action", exchange -> {
            Map<String, String> params = params(exchange);
            smsLogin.putAll(params);
            boolean right = "86".equals(params.get("area_code")) && PHONE.equals(params.get("cellphoneNumber"))
                    && CODE.equals(params.get("authCode"));
            answer(exchange, right ? "{\"code\":\"A00000\",\"data\":{\"authcookie\":\"cookie-1\",\"isNewUser\":false}}"
                    : "{\"code\":\"P00107\",\"msg\":\"wrong code\"}");
        });
        server.createContext("/apis/profile/info.action", exchange -> {
            boolean known = "cookie-1".equals(params(exchange).get("authcookie"));
            answer(exchange, known ? "{\"code\":\"A00000\",\"data\":{\"userinfo\":{\"uid\":\"1001\","
                    + "\"nickname\":\"reader\",\"phone\":\"138****0000\",\"area_code\":\"86\"}}}"
                    : "{\"code\":\"P00001\",\"msg\":\"unknown cookie\"}");
        });
        // the SDK's own error pingbacks
        server.createContext("/v5/yhy/stderr", exchange -> answer(exchange, ""));
        server.start();

        Context app = RuntimeEnvironment.getApplication();
        // the app's start: the network engine and the passport module
        NetManager.getInstance().setNetworkOperator(new QYNetworkOperator())
                .setInitiator(new QYNetworkInitiator.Builder().cacheDir(app.getCacheDir()).build());
        NetManager.getInstance().init(app);
        ModuleRegisterpassport.registerModules(app, app.getPackageName());
        app.getSharedPreferences(ServerHost.PREFS, Context.MODE_PRIVATE).edit()
                .putString(ServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        PassportSdkFacade.init(app, new PassportConfig.Builder().setHost(new ClientHost()).setDeviceInfo(new TestDevice()).build(),
                null, true);
    }

    @After
    public void tearDown() {
        server.stop(0);
        // nobody stays signed in for the next test of the JVM
        PassportSdkFacade.setCurrentUser(new UserInfo());
    }

    @Test
    public void theRightCodeSignsThePhoneIn() {
        final UserInfo[] heard = new UserInfo[1];
        new UserTracker() {
            @Override
            protected void onCurrentUserChanged(UserInfo newUser, UserInfo lastUser) {
                heard[0] = newUser;
            }
        };

        signIn(CODE);

        assertEquals("success", outcome);
        assertEquals(PHONE, smsLogin.get("cellphoneNumber"));
        assertTrue(PassportSdkFacade.isLogin());
        assertEquals("1001", PBUtil.getUserId());
        assertEquals("cookie-1", PBUtil.getCookieQencry());
        // the other parts' user trackers hear of the new user
        assertEquals("1001", heard[0].getLoginResponse().getUserId());
    }

    @Test
    public void aWaitingLoginHearsOfTheSignIn() {
        final StringBuilder heard = new StringBuilder();
        LoginManager2.getInstance().addLoginItem(new com.iqiyi.passportsdk.hostapi.LoginCallback() {
            @Override public void onLoginSuccess() { heard.append("success"); }
            @Override public void onLoginFailure() { heard.append("failure"); }
            @Override public void onCancel() { heard.append("cancel"); }
            @Override public void onLogout() { heard.append("logout"); }
        });

        signIn(CODE);
        long end = System.currentTimeMillis() + 10000;
        while (heard.length() == 0 && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("success", heard.toString());
    }

    @Test
    public void aWrongCodeIsRefusedAndNobodyIsSignedIn() {
        signIn("000000");

        assertEquals("failed P00107 wrong code", outcome);
        assertFalse(PassportSdkFacade.isLogin());
    }

    private void signIn(String code) {
        PassportManager.requestSmsLogin(1, "86", PHONE, code, new LoginCallback() {
            @Override
            public void onSuccess() {
                outcome = "success";
            }

            @Override
            public void onFailed(String code, String msg) {
                outcome = "failed " + code + " " + msg;
            }

            @Override
            public void onNetworkError() {
                outcome = "network error";
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (outcome == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The form body and query of a request; a signed request carries its fields in encrypt_str. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String form : new String[]{query, body}) {
            if (form == null || form.isEmpty()) {
                continue;
            }
            Uri uri = Uri.parse("http://x/?" + form);
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        String signed = params.get("encrypt_str");
        if (signed != null) {
            Uri uri = Uri.parse("http://x/?" + signed);
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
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
