package org.velreren.android.video.pay.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.iqiyi.passportsdk.LocalPassport;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.basepay.request.PayServerHost;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.finance.activities.WFinanceActivity;
import org.velreren.android.video.pay.finance.utils.WFinanceJumpUtil;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.ModuleRegisterpay;

/**
 * The loan page as the wallet's borrow jump opens it (action 10000): it asks the pay server for the
 * lender's page and shows its agreement; the loan waits while the agreement is unticked.
 */
@RunWith(RobolectricTestRunner.class)
public class WFinanceActivityTest {

    private LocalPassport passport;
    private HttpServer server;

    @After
    public void stop() {
        server.stop(0);
        passport.stop();
    }

    @Test
    public void theBorrowJumpOpensTheLoanPageWithTheLendersAgreement() throws Exception {
        passport = new LocalPassport();
        passport.signIn("u-1", "cookie-1");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pay-web-loan/api/v1/user/query", exchange -> {
            byte[] bytes = "{\"code\":\"10000\",\"data\":{\"has_phone\":true,\"confirmed\":false,\"channel_id\":\"c-1\",\"agreement_name\":\"Lender terms\"}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        ModuleRegisterpay.registerModules(app);
        SharedPreferencesFactory.set(app, PayServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WFinanceJumpUtil.toBorrowMoney(page, 10000);
        Intent sent = shadowOf(page).getNextStartedActivity();
        WFinanceActivity activity = Robolectric.buildActivity(WFinanceActivity.class, sent).setup().get();
        TextView agreement = activity.findViewById(R.id.p_w_loan_protocol_tv);
        LocalPassport.waitUntil(() -> agreement.getText().length() > 0);

        assertEquals("《Lender terms》", agreement.getText().toString());
        // the agreement comes ticked; untick it and the loan waits
        activity.findViewById(R.id.p_w_loan_protocol_cb).performClick();
        activity.findViewById(R.id.p_w_loan_tv).performClick();
        TextView told = ShadowToast.getLatestToast().getView().findViewById(R.id.p_common_toast_tv);
        assertEquals(activity.getString(R.string.p_w_select_protocol), told.getText().toString());
        assertFalse(activity.isFinishing());
    }
}
