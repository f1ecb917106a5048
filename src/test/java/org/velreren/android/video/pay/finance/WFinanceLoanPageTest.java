package org.velreren.android.video.pay.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.http.ServerHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.basepay.request.PayServerHost;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.finance.activities.WFinanceActivity;
import org.velreren.android.video.pay.wallet.utils.QYWalletJumpController;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * The wallet's loan entry opens the finance page's loan state, which shows the agreement that the
 * loan server answers for the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class WFinanceLoanPageTest {

    private LocalPassport passport;

    @Before
    public void startServer() throws Exception {
        passport = new LocalPassport();
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        String server = app.getSharedPreferences(ServerHost.PREFS, Context.MODE_PRIVATE).getString(ServerHost.KEY, "");
        SharedPreferencesFactory.set(app, PayServerHost.KEY, server);
    }

    @After
    public void stopServer() {
        passport.stop();
    }

    @Test
    public void theLoanEntryShowsTheServersAgreement() {
        passport.signIn("1001", "cookie");
        passport.answers.put("/pay-web-loan/api/v1/user/query", "{\"code\":\"10000\",\"data\":{\"confirmed\":false,"
                + "\"has_phone\":true,\"channel_id\":\"7\",\"agreement_name\":\"Loan terms\"}}");
        Activity wallet = Robolectric.buildActivity(Activity.class).setup().get();
        QYWalletJumpController.toBorrowMoneyPage(wallet, 10000);
        Intent sent = shadowOf(wallet).getNextStartedActivity();
        assertEquals(WFinanceActivity.class.getName(), sent.getComponent().getClassName());

        WFinanceActivity activity = Robolectric.buildActivity(WFinanceActivity.class, sent).setup().get();
        LocalPassport.waitUntil(() -> {
            TextView protocol = activity.findViewById(R.id.p_w_loan_protocol_tv);
            return protocol != null && protocol.getText().length() > 0;
        });
        assertEquals("《Loan terms》", ((TextView) activity.findViewById(R.id.p_w_loan_protocol_tv)).getText().toString());
        assertEquals(1, (int) passport.asked.get("/pay-web-loan/api/v1/user/query"));
    }

    @Test
    public void aRefusedQueryClosesThePage() {
        passport.signIn("1001", "cookie");
        passport.answers.put("/pay-web-loan/api/v1/user/query", "{\"code\":\"A00001\",\"msg\":\"no offer\"}");
        Intent sent = new Intent(RuntimeEnvironment.getApplication(), WFinanceActivity.class).putExtra("actionId", 10000);
        WFinanceActivity activity = Robolectric.buildActivity(WFinanceActivity.class, sent).setup().get();
        LocalPassport.waitUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }
}
