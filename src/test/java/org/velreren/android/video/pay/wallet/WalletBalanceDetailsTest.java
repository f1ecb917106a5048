package org.velreren.android.video.pay.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.velreren.android.video.pay.wallet.balance.activities.WBalanceControllerActivity;
import org.velreren.android.video.pay.wallet.balance.utils.WBalanceJumpUtil;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * The balance page's details link opens the balance controller's details page, which lists the
 * rows that the wallet server answers (the parser and presenter on a local server).
 */
@RunWith(RobolectricTestRunner.class)
public class WalletBalanceDetailsTest {

    private LocalPassport passport;

    @Before
    public void startServer() throws Exception {
        passport = new LocalPassport();
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        // the rows' icons load through the app's image loader (Fresco), as on a device
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getPath();
        String server = app.getSharedPreferences(ServerHost.PREFS, Context.MODE_PRIVATE).getString(ServerHost.KEY, "");
        SharedPreferencesFactory.set(app, PayServerHost.KEY, server);
    }

    @After
    public void stopServer() {
        passport.stop();
    }

    @Test
    public void theBalancesDetailsLinkListsTheServersRows() {
        passport.answers.put("/services/query/orders", "{\"code\":\"SUC00000\",\"data\":{\"page\":1,\"total\":\"2\",\"rows\":["
                + "{\"date_label\":\"May\",\"subject_label\":\"Recharge\",\"fee\":\"1000\",\"fee_label\":\"+10.00\"},"
                + "{\"date_label\":\"May\",\"subject_label\":\"Withdraw\",\"fee\":\"500\",\"fee_label\":\"-5.00\"}]}}");
        // the balance page's "details" in its title bar
        Activity balance = Robolectric.buildActivity(Activity.class).setup().get();
        WBalanceJumpUtil.toBalanceControllerPages(balance, 1002, "balance_details");
        Intent sent = shadowOf(balance).getNextStartedActivity();
        assertEquals(WBalanceControllerActivity.class.getName(), sent.getComponent().getClassName());

        WBalanceControllerActivity activity = Robolectric.buildActivity(WBalanceControllerActivity.class, sent).setup().get();
        RecyclerView list = activity.findViewById(R.id.p_w_record_recyclerview);
        LocalPassport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("Recharge", ((TextView) list.getChildAt(0).findViewById(R.id.p_w_subject_tv)).getText().toString());
    }
}
