package org.velreren.android.video.pay.qidouphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.pay.PayWrapperActivity;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.passportsdk.LocalPassport;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.basepay.request.PayServerHost;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.common.activity.QYCommonPayActivity;
import org.velreren.android.video.pay.qidouphone.request.QDTelePayController;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * The app's phone-bill coin charge: the pay wrapper, opened for the "phone_fare" charge, opens the
 * common cashier's phone-bill page, which lists the coin amounts that the account server (here on
 * this machine) answers, priced by the phone bill's ratio.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneFareChargeTest {

    private LocalPassport passport;
    private HttpServer server;
    private volatile String asked = "";

    @Before
    public void start() throws Exception {
        passport = new LocalPassport();
        passport.signIn("1001", "cookie-1");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/services/account/data.action", exchange -> {
            asked = exchange.getRequestURI().getRawQuery();
            byte[] bytes = ("{\"code\":\"A00000\",\"data\":{\"platform\":\"p1\",\"ot\":\"ot-1\",\"channels\":"
                    + "[{\"payType\":\"MOBILEFEE\",\"channelName\":\"Phone bill\",\"exchargeRatio\":\"0.5\"}],"
                    + "\"qds\":[{\"amount\":\"100\"},{\"amount\":\"500\",\"checked\":\"1\"}]}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.createContext("/recharge/verifyCode.action", exchange -> {
            byte[] bytes = "{\"code\":\"A00000\",\"data\":{\"order_code\":\"o-1\",\"fee\":\"10\"}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        QyContext.bindContext(app);
        SharedPreferencesFactory.set(app, PayServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stop() {
        server.stop(0);
        passport.stop();
    }

    @Test
    public void thePhoneFareChargeListsTheServersCoinAmounts() {
        Application app = RuntimeEnvironment.getApplication();
        // (as the pay component starts the wrapper for ReaderPayHelper.chargePhoneFare)
        Intent charge = new Intent(app, PayWrapperActivity.class);
        charge.putExtra("CallerId", 7L);
        charge.putExtra("EXTRA_CHARGE_TYPE", "phone_fare");
        PayWrapperActivity wrapper = Robolectric.buildActivity(PayWrapperActivity.class, charge).setup().get();
        Intent sent = shadowOf(wrapper).getNextStartedActivity();
        assertEquals(QYCommonPayActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals("tel_qidou", sent.getData().getQueryParameter("cashierType"));

        QYCommonPayActivity cashier = Robolectric.buildActivity(QYCommonPayActivity.class, sent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View page = cashier.findViewById(R.id.sview);
        LocalPassport.waitUntil(() -> page.getVisibility() == View.VISIBLE);

        assertTrue(asked, asked.contains("accessCode=mobile-qd") && asked.contains("uid=1001"));
        GridView amounts = cashier.findViewById(R.id.qd_phone_orders);
        assertEquals(2, amounts.getAdapter().getCount());
        // the checked 500 coins at a ratio of 0.5 (50 coins a yuan) cost 10 yuan
        assertEquals(cashier.getString(R.string.p_vip_pay) + ": 10" + cashier.getString(R.string.p_rmb_yuan),
                ((TextView) cashier.findViewById(R.id.txt_phone_submit)).getText().toString());
        assertFalse(cashier.isFinishing());
        // only this test starts March's calls (a second destroy finds no executor to stop)
        March.destroy();
    }

    @Test
    public void aConfirmedChargeWithoutAMessageIsReportedAsPaid() {
        List<Integer> reported = new CopyOnWriteArrayList<>();
        Handler page = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reported.add(msg.what);
            }
        };
        new QDTelePayController(RuntimeEnvironment.getApplication(), page).doPay("MOBILEFEE", "order-1", "13800000000", "1234");
        // 8 (loading done) comes first, and a paid charge then reports 6
        LocalPassport.waitUntil(() -> reported.contains(8));

        assertTrue(reported.toString(), reported.contains(6));
    }
}
