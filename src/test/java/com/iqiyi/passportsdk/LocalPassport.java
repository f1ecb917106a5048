package com.iqiyi.passportsdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.passportsdk.hostapi.ClientHost;
import com.iqiyi.passportsdk.hostapi.PassportConfig;
import com.iqiyi.passportsdk.http.ServerHost;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.sun.net.httpserver.HttpServer;
import com.velreren.net.adapter.NetManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.velreren.baseline.adapter.QYNetworkInitiator;
import org.velreren.baseline.adapter.QYNetworkOperator;
import org.velreren.video.module.ModuleRegisterpassport;

/**
 * The screen tests' passport server on this machine (a path answers with its JSON; each request's
 * path is counted) and the SDK's start as Passport.init does it, pointed at that server.
 */
public final class LocalPassport {

    public final Map<String, String> answers = new ConcurrentHashMap<>();
    public final Map<String, Integer> asked = new ConcurrentHashMap<>();
    private final HttpServer server;

    public LocalPassport() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.merge(path, 1, Integer::sum);
            byte[] bytes = answers.getOrDefault(path, "{}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        Context app = RuntimeEnvironment.getApplication();
        // the screens' pictures are drawee views; the start sets up their pipeline: where a test
        // has not, none (no URL is loaded)
        if (!Fresco.hasBeenInitialized()) {
            SimpleDraweeView.initialize(() -> null);
        }
        NetManager.getInstance().setNetworkOperator(new QYNetworkOperator())
                .setInitiator(new QYNetworkInitiator.Builder().cacheDir(app.getCacheDir()).build());
        NetManager.getInstance().init(app);
        ModuleRegisterpassport.registerModules(app, app.getPackageName());
        app.getSharedPreferences(ServerHost.PREFS, Context.MODE_PRIVATE).edit()
                .putString(ServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        PassportBootstrap.init(app, new PassportConfig.Builder().setHost(new ClientHost()).setDeviceInfo(new TestDevice()).build(),
                null, true);
        // nobody is signed in at the start (the SDK's user outlives a test in the shared JVM), and no
        // phone verification of an earlier sign-in is remembered
        PassportSdkFacade.setCurrentUser(new UserInfo());
        PBLoginMgr.getInstance().setVerificationState(-1);
    }

    /** A signed-in user, as a sign-in leaves it. */
    public void signIn(String uid, String cookie) {
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        response.setUserId(uid);
        response.cookie_qencry = cookie;
        UserInfo user = new UserInfo();
        user.setLoginResponse(response);
        user.setUserStatus(UserInfo.USER_STATUS.LOGIN);
        PassportSdkFacade.setCurrentUser(user);
    }

    /** Stops the server; nobody stays signed in for the next test of the JVM. */
    public void stop() {
        server.stop(0);
        PassportSdkFacade.setCurrentUser(new UserInfo());
    }

    /** Runs the main looper until done holds (an answer comes back on the network's threads). */
    public static void waitUntil(BooleanSupplier done) {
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
}
