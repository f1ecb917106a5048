package com.iqiyi.pay.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.pay.sdk.IQYPayBaseInterfaceImpl;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.userinfo.support.PassportUtils;
import com.iqiyi.acg.userinfo.support.UserInfoCache;
import com.iqiyi.basepay.api.QYPayConfiguration;
import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.dialog.PayDialog;
import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.pay.router.QYCashierJumpUtils;
import com.iqiyi.pay.vip.activity.PhonePayActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.android.video.basepay.request.PayServerHost;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.configuration.PayConfiguration;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.ModuleRegisterfingerprint;

/**
 * The older VIP cashier's host, opened with the Intent the older jump util (toVipCashier) sends:
 * its VIP page shows the packages the pay store answers, the pay button shows the message of an
 * order the store refuses and keeps the page, and a refused page closes the host.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderVipCashierTest {

    private LocalPassport passport;
    private HttpServer store;
    private String answer = "{\"code\":\"A00000\",\"data\":{\"pid\":\"pid-1\",\"vipType\":\"1\",\"showAutoRenew\":\"0\","
            + "\"selectMonthes\":[{\"amount\":1,\"price\":1500,\"originalPrice\":1900,\"sort\":1,\"payAutoRenew\":\"0\"},"
            + "{\"amount\":3,\"price\":4000,\"originalPrice\":5700,\"sort\":2,\"payAutoRenew\":\"0\","
            + "\"needPayFee\":4000,\"recommend\":\"1\",\"payTypeOptions\":[{\"payType\":\"84\",\"recommend\":\"1\"}]}]}}";

    @Before
    public void startServers() throws Exception {
        passport = new LocalPassport();
        passport.signIn("1001", "cookie-1");
        store = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        store.createContext("/client/store/mobile/androidCheckout.action", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        store.createContext("/pay/dopay.action", exchange -> {
            byte[] body = "{\"code\":\"Q00310\",\"message\":\"order refused\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        store.start();
        Context app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        SharedPreferencesFactory.set(app, PayServerHost.KEY, "http://127.0.0.1:" + store.getAddress().getPort());
        AppGlobals.appContext = app;
        ModuleRegisterfingerprint.registerModules(app, app.getPackageName());
        March.start(app);
        // the pay SDK's host hooks, as acg's ReaderPayComponent sets them (ACTION_INIT_PAY_SDK), on the
        // user state the passport's sign-in gives
        March.newRequest("ACG_USER_INFO_COMPONENT", app, "ACTION_INIT").build().run();
        // (the app's user cache outlives a test in the shared JVM: it takes this sign-in)
        AcgUserInfo signedIn = new AcgUserInfo();
        PassportUtils.fillUserInfo(signedIn);
        UserInfoCache.setUserInfo(signedIn);
        QYPayManager.getInstance().init(app, new QYPayConfiguration.Builder()
                .setIQYPayBaseInterface(new IQYPayBaseInterfaceImpl()).build());
    }

    @After
    public void stopServers() {
        store.stop(0);
        passport.stop();
        // nobody stays signed in in the app's user cache for the next test of the JVM
        UserInfoCache.clear();
        March.destroy();
        QYPayManager.getInstance().init(null, null);
    }

    private static PhonePayActivity openCashier() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PayConfiguration configuration = new PayConfiguration.Builder().setVipCashierType("vip")
                .setPid("pid-1").setFc("fc-1").build();
        QYCashierJumpUtils.toVipCashier(caller, configuration);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(PhonePayActivity.class, intent).setup().get();
    }

    @Test
    public void theVipCashierIntentShowsTheStoresPackages() {
        PhonePayActivity activity = openCashier();
        LocalPassport.waitUntil(() -> {
            RecyclerView list = activity.findViewById(R.id.productRecyleView);
            return list != null && list.getAdapter() != null;
        });

        RecyclerView list = activity.findViewById(R.id.productRecyleView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anOrderTheStoreRefusesShowsItsMessageAndKeepsThePage() {
        PhonePayActivity activity = openCashier();
        LocalPassport.waitUntil(() -> activity.findViewById(R.id.txt_submit) != null
                && activity.findViewById(R.id.txt_submit).isShown());

        activity.findViewById(R.id.txt_submit).performClick();
        // the order's loading ("confirming") shows first; the store's answer follows it
        LocalPassport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PayDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.loadingtext) != null
                && "order refused".equals(((TextView) ShadowDialog.getLatestDialog()
                        .findViewById(R.id.loadingtext)).getText().toString()));

        TextView shown = ShadowDialog.getLatestDialog().findViewById(R.id.loadingtext);
        assertEquals("order refused", shown.getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anAutoRenewNoticeWithoutALineBreakOpensAsItsBody() {
        answer = answer.replace("\"showAutoRenew\":\"0\",", "\"showAutoRenew\":\"0\",\"storeNodeLocations\":"
                + "{\"autoRenewServiceDeclarationLocation\":{\"text\":\"Renews every month\"}},");
        PhonePayActivity activity = openCashier();
        LocalPassport.waitUntil(() -> {
            RecyclerView list = activity.findViewById(R.id.productRecyleView);
            return list != null && list.getAdapter() != null && activity.findViewById(R.id.ar_info_img) != null;
        });

        activity.findViewById(R.id.ar_info_img).performClick();

        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
        TextView body = ShadowDialog.getLatestDialog().findViewById(R.id.content_txt_1);
        assertEquals("Renews every month", body.getText().toString());
    }

    @Test
    public void aRefusedPageClosesTheCashier() {
        answer = "{\"code\":\"Q00301\",\"msg\":\"refused\"}";
        PhonePayActivity activity = openCashier();
        LocalPassport.waitUntil(activity::isFinishing);

        assertTrue(activity.isFinishing());
    }
}
