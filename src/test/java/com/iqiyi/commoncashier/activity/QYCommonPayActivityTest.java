package com.iqiyi.commoncashier.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.pay.PayWrapperActivity;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.ReaderPayHelper;
import com.iqiyi.acg.userinfo.support.PassportUtils;
import com.iqiyi.acg.userinfo.support.UserInfoCache;
import com.iqiyi.basepay.api.PayConfig;
import com.iqiyi.basepay.api.PayManager;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.fragment.QiDouHalfFragment;
import com.iqiyi.basepay.util.ActivityUtils;
import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.passportsdk.model.UserInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.basepay.request.PayServerHost;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * The coin cashier's host. The reader's half-screen coin charge: the pay wrapper, opened for a
 * half-screen charge, opens the host on the half_qidou link, and the host shows the half sheet with
 * the balance and amounts that the pay server (here on this machine) answers. On a pad the coin
 * link shows the pay code page, which closes paid once the server tells the code's order is paid.
 */
@RunWith(RobolectricTestRunner.class)
public class QYCommonPayActivityTest {

    private LocalPassport passport;
    private HttpServer server;
    private volatile String asked = "";
    private final boolean wasTablet = ActivityUtils.isTablet;

    @Before
    public void start() throws Exception {
        passport = new LocalPassport();
        passport.signIn("1001", "cookie-1");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cashier/info", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                asked = URLDecoder.decode(body.toString("UTF-8"), "UTF-8");
            }
            byte[] bytes = ("{\"code\":\"A00000\",\"data\":{\"cashier_type\":\"qidou\",\"rest_balance\":\"320\","
                    + "\"recharge_limit\":{\"minLimit\":100,\"maxLimit\":5000},"
                    + "\"amount_list\":[{\"amount\":\"100\"},{\"amount\":\"600\",\"checked\":\"1\"}],"
                    + "\"channel_list\":[{\"pay_type\":\"ALIPAYEASY\",\"channel_name\":\"Alipay\",\"checked\":\"1\"}]}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.createContext("/services/qidou/padInfo.action", exchange -> answer(exchange,
                "{\"code\":\"A00000\",\"message\":\"busy\",\"qds\":[{\"amount\":\"100\"}]}"));
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        QyContext.bindContext(app);
        // the half sheet shows the pay type's icon through the image loader
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        // the pay SDK as the app sets it up at start, on the user state the sign-in gives (the
        // app's user cache outlives a test in the shared JVM: it takes this sign-in)
        March.newRequest("ACG_USER_INFO_COMPONENT", app, "ACTION_INIT").build().run();
        AcgUserInfo signedIn = new AcgUserInfo();
        PassportUtils.fillUserInfo(signedIn);
        UserInfoCache.setUserInfo(signedIn);
        March.newRequest("Reader_Pay_Component", app, "ACTION_INIT_PAY_SDK").build().execute();
        SharedPreferencesFactory.set(app, PayServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static void answer(com.sun.net.httpserver.HttpExchange exchange, String json) throws java.io.IOException {
        exchange.getRequestBody().readAllBytes();
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @After
    public void stop() {
        ApiConfig.darkModeSupported = true;
        ActivityUtils.isTablet = wasTablet;
        UserInfoCache.clear();
        PayManager.getInstance().init(RuntimeEnvironment.getApplication(), new PayConfig.Builder().build());
        March.destroy();
        server.stop(0);
        passport.stop();
    }

    /** The activity the app started from caller next (the March call answers on its own thread). */
    private static Intent awaitStarted(android.app.Activity caller) throws Exception {
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(caller).getNextStartedActivity();
        }
        return intent;
    }

    @Test
    public void theReadersHalfScreenChargeShowsTheServersCoinsOnTheHalfSheet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the reader's half-screen month-ticket charge
        android.app.Activity reader = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ReaderPayHelper.INSTANCE.monthTicket(reader, true);
        Intent charge = awaitStarted(reader);
        assertEquals(PayWrapperActivity.class.getName(), charge.getComponent().getClassName());
        PayWrapperActivity wrapper = Robolectric.buildActivity(PayWrapperActivity.class, charge).setup().get();
        Intent sent = shadowOf(wrapper).getNextStartedActivity();
        assertEquals(QYCommonPayActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals("half_qidou", sent.getData().getQueryParameter("cashierType"));

        QYCommonPayActivity host = Robolectric.buildActivity(QYCommonPayActivity.class, sent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LocalPassport.waitUntil(() -> {
            TextView balance = host.findViewById(R.id.qd_count);
            return balance != null && "320".contentEquals(balance.getText());
        });

        assertTrue(host.getTopFragment() instanceof QiDouHalfFragment);
        assertTrue(asked, asked.contains("partner=" + sent.getData().getQueryParameter("partner")));
        assertEquals(View.VISIBLE, host.findViewById(R.id.p_qd_half_recharge_buy_area).getVisibility());
        // the checked 600 coins cost 6 yuan
        assertEquals(host.getString(R.string.p_qd_pay_with_amount, "6"),
                ((TextView) host.findViewById(R.id.p_qd_half_purchase_btn)).getText().toString());
        assertFalse(host.isFinishing());
    }

    /** Whether a pay toast with this message was shown (other toasts have other views). */
    private static boolean told(String message) {
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            TextView text = toast.getView() == null ? null : toast.getView().findViewById(R.id.p_common_toast_tv);
            if (text != null && message.contentEquals(text.getText())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aSignedOutUserIsToldToSignInAndTheHostCloses() {
        PassportSdkFacade.setCurrentUser(new UserInfo());
        UserInfoCache.clear();
        Intent sent = new Intent(RuntimeEnvironment.getApplication(), QYCommonPayActivity.class);
        sent.setData(android.net.Uri.parse("iqiyi://mobile/payment?cashierType=half_qidou&partner=p1"));
        QYCommonPayActivity host = Robolectric.buildActivity(QYCommonPayActivity.class, sent).setup().get();

        assertTrue(host.isFinishing());
        // (among the toasts shown: an earlier test's late toast may come last)
        assertTrue(told("请先登录"));
        assertEquals(0, host.getSupportFragmentManager().getFragments().size());
        assertEquals("", asked);
    }

    @Test
    public void onAPadTheCoinLinkOpensThePayCodePageThatAsksTheServerAndClosesOnAnAnswerItDoesNotTake() {
        ActivityUtils.isTablet = true;
        Intent sent = new Intent(RuntimeEnvironment.getApplication(), QYCommonPayActivity.class);
        sent.setData(android.net.Uri.parse("iqiyi://mobile/payment?cashierType=qidou&partner=p1"));
        QYCommonPayActivity host = Robolectric.buildActivity(QYCommonPayActivity.class, sent).setup().get();

        // the page takes only an answer whose code is the string its first commit leaves empty (""),
        // so the server's "A00000" answer is told as its message (only the pad page tells it)
        // and the host closes
        LocalPassport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return host.isFinishing();
        });
        // (among the toasts shown: an earlier test's late toast may come last)
        assertTrue(told("busy"));
    }

    /** The host's status bar takes the cashier theme's day colour for it. */
    @Test
    public void theStatusBarTakesTheThemesColour() {
        Intent sent = new Intent(RuntimeEnvironment.getApplication(), QYCommonPayActivity.class);
        sent.setData(android.net.Uri.parse("iqiyi://mobile/payment?cashierType=half_qidou&partner=p1"));
        QYCommonPayActivity host = Robolectric.buildActivity(QYCommonPayActivity.class, sent).create().get();

        assertEquals(0xff191919, host.getWindow().getStatusBarColor());
    }
}
