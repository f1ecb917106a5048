package com.iqiyi.finance.smallchange.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.activity.RechargeAndWithdrawActivity;
import com.iqiyi.finance.smallchange.plus.fragment.RechargeFragment;
import com.iqiyi.finance.smallchange.plus.fragment.WithdrawFragment;
import com.iqiyi.finance.smallchange.plus.money.PlusJumpHelper;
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
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import java.util.concurrent.TimeUnit;

/**
 * The plus home's recharge and withdraw entries open the recharge/withdraw page, which shows the
 * card and title the wallet server answers; a withdraw amount above the product's maximum is cut
 * to the maximum.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeAndWithdrawPageTest {

    private static final String PATH = "/security/plus/transfer/home";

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

    private RechargeAndWithdrawActivity open(int type) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PlusJumpHelper.jumpToRechargeOrWithdraw(home, type, "fc1", "p1");
        Intent sent = shadowOf(home).getNextStartedActivity();
        assertEquals(RechargeAndWithdrawActivity.class.getName(), sent.getComponent().getClassName());
        return Robolectric.buildActivity(RechargeAndWithdrawActivity.class, sent).setup().get();
    }

    private static TextView text(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    @Test
    public void theRechargeEntryShowsTheServersCard() {
        passport.answers.put(PATH, "{\"code\":\"SUC00000\",\"data\":{\"type\":\"1\",\"recharge\":{\"title\":\"Top up\","
                + "\"bankName\":\"Bank\",\"cardNum\":\"1234\",\"isPwdSet\":\"1\",\"chooseProduct\":\"0\","
                + "\"products\":[{\"productId\":\"10000\",\"checked\":\"1\",\"productDesc\":\"arrives now\","
                + "\"inputTip\":\"at most 500\",\"minRechargeFee\":100,\"singleQuota\":50000}]}}}");
        RechargeAndWithdrawActivity activity = open(1);
        LocalPassport.waitUntil(() -> text(activity, R.id.bank_card_num_tv) != null
                && "Bank(1234)".equals(text(activity, R.id.bank_card_num_tv).getText().toString()));

        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        assertTrue(page instanceof RechargeFragment);
        assertEquals("Bank(1234)", text(activity, R.id.bank_card_num_tv).getText().toString());
        assertEquals("arrives now", text(activity, R.id.bank_card_desc_tv).getText().toString());
        assertEquals("Top up", text(activity, com.iqiyi.basefinance.R.id.phoneTitle).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content_scrollview).getVisibility());
        assertEquals(1, (int) passport.asked.get(PATH));
    }

    @Test
    public void aWithdrawAmountAboveTheMaximumIsCutToIt() {
        passport.answers.put(PATH, "{\"code\":\"SUC00000\",\"data\":{\"type\":\"2\",\"withdraw\":{\"title\":\"Take out\","
                + "\"bankName\":\"Bank\",\"cardNum\":\"1234\",\"isPwdSet\":\"1\",\"chooseProduct\":\"0\","
                + "\"withdrawInfo\":\"arrives today\",\"products\":[{\"productId\":\"10000\",\"checked\":\"1\","
                + "\"inputTip\":\"all of it\",\"maxWithdrawFee\":12345}]}}}");
        RechargeAndWithdrawActivity activity = open(2);
        LocalPassport.waitUntil(() -> text(activity, R.id.bank_card_num_tv) != null
                && "Bank(1234)".equals(text(activity, R.id.bank_card_num_tv).getText().toString()));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof WithdrawFragment);
        assertEquals("Take out", text(activity, com.iqiyi.basefinance.R.id.phoneTitle).getText().toString());

        text(activity, R.id.money_edit).setText("500");
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        assertEquals("123.45", text(activity, R.id.money_edit).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.profit_next_btn_cover).getVisibility());
    }

    @Test
    public void aRefusedAnswerShowsTheEmptyView() {
        passport.answers.put(PATH, "{\"code\":\"A00001\",\"msg\":\"busy\"}");
        RechargeAndWithdrawActivity activity = open(1);
        LocalPassport.waitUntil(() -> activity.findViewById(R.id.tk_empty_layout) != null
                && activity.findViewById(R.id.tk_empty_layout).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.tk_empty_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.content_scrollview).getVisibility());
    }
}
