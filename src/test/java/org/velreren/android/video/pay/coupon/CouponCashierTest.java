package org.velreren.android.video.pay.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.pad.GpadPayActivity;
import com.sun.net.httpserver.HttpServer;
import com.velreren.net.adapter.NetManager;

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
import org.teldetix.video.adapter.sdk.PlayerPassportAdapter;
import org.velreren.android.video.basepay.request.PayServerHost;
import org.velreren.baseline.adapter.QYNetworkInitiator;
import org.velreren.baseline.adapter.QYNetworkOperator;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.ModuleRegisterpay;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * The coupon cashier as the player's "get a coupon" button reaches it (pay action 110, cashier type
 * "coupon"): the get-coupon page opens, sends the typed number to the act server (here on this
 * machine) and hands the gift it answers back to the player.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponCashierTest {

    private LocalPassport passport;
    private HttpServer server;
    private volatile String asked = "";

    @Before
    public void start() throws Exception {
        passport = new LocalPassport();
        passport.signIn("1001", "cookie-1");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/process.action", exchange -> {
            asked = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    + exchange.getRequestURI().getRawQuery();
            byte[] bytes = ("{\"code\":\"A00000\",\"msg\":\"\",\"data\":{},\"giftId\":7,\"giftname\":\"Coupon\","
                    + "\"ruleId\":\"r1\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        NetManager.getInstance().setNetworkOperator(new QYNetworkOperator())
                .setInitiator(new QYNetworkInitiator.Builder().cacheDir(app.getCacheDir()).build());
        NetManager.getInstance().init(app);
        SharedPreferencesFactory.set(app, PayServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
        // as the start's GlobalModuleAutoRegister does
        ModuleRegisterpay.registerModules(app);
    }

    @After
    public void stop() {
        ModuleManager.getInstance().unregisterModule(ModuleManager.PAY);
        server.stop(0);
        passport.stop();
    }

    @Test
    public void thePlayersCouponButtonOpensTheGetCouponPageAndHandsBackTheGift() {
        Application app = RuntimeEnvironment.getApplication();
        new PlayerPassportAdapter().jumpToCouponNative(app, 2000);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(GpadPayActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals("coupon", sent.getData().getQueryParameter("cashierType"));

        GpadPayActivity page = Robolectric.buildActivity(GpadPayActivity.class, sent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) page.findViewById(R.id.phone_edit)).setText("13812345678");
        page.findViewById(R.id.get_btn).performClick();
        // the gift's dialog (a loading dialog may show first)
        LocalPassport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.p_view_dialog_msgsub) != null);

        assertTrue(asked, asked.contains("mobile=13812345678"));
        Dialog gift = ShadowDialog.getLatestDialog();
        TextView message = gift.findViewById(R.id.p_view_dialog_msgsub);
        assertTrue(message.getText().toString(), message.getText().toString().contains("+138****"));
        gift.findViewById(R.id.qy_dialog_white_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(7, shadowOf(page).getResultIntent().getIntExtra("giftId", 0));
        assertTrue(page.isFinishing());
    }
}
