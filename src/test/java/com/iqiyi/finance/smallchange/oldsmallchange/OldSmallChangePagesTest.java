package com.iqiyi.finance.smallchange.oldsmallchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iqiyi.basefinance.utils.MoneyUtils;
import com.iqiyi.finance.smallchange.oldsmallchange.activities.WBalanceActivity;
import com.iqiyi.finance.smallchange.oldsmallchange.activities.WPopVerifyPwdActivity;
import com.iqiyi.finance.smallchange.oldsmallchange.states.WPopVerifyPwdState;
import com.iqiyi.finance.smallchange.oldsmallchange.states.WBalancePayState;
import com.iqiyi.finance.smallchange.oldsmallchange.states.WRechargeState;
import com.iqiyi.finance.smallchange.oldsmallchange.states.WWithdrawState;
import com.iqiyi.basefinance.utils.PriceFormatter;
import com.iqiyi.finance.smallchange.oldsmallchange.activities.WBalanceControllerActivity;
import com.iqiyi.finance.smallchange.oldsmallchange.models.WRechargeModel;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardModel;
import com.iqiyi.finance.smallchange.oldsmallchange.presenter.BalancePayPresenter;
import com.iqiyi.finance.smallchange.oldsmallchange.states.WBalanceState;
import com.iqiyi.pay.finance.R;
import com.iqiyi.passportsdk.LocalPassport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.pay.wallet.pwd.utils.WPwdJumpUtil;

import java.time.Duration;

/**
 * The small-change pages: the balance page opens on its balance view (off the network it says so
 * instead of asking the wallet server, whose request is signed by the device's native library);
 * the password popup without a wallet password offers to set one, and shows the password input
 * once it is set; pay by balance shows the order and back asks before cancelling it; recharge takes
 * whole yuan on a debit card, up to the quota.
 */
@RunWith(RobolectricTestRunner.class)
public class OldSmallChangePagesTest {

    private LocalPassport passport;

    @After
    public void forgetTheSetPasswordListener() {
        WPwdJumpUtil.unRegisterSetPwdListener();
        if (passport != null) {
            passport.stop();
        }
    }

    @Test
    public void offTheNetworkTheBalancePageSaysSo() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // as the balance page is opened: by its class, with no extras
        Intent intent = new Intent().setComponent(new ComponentName(app, WBalanceActivity.class));
        WBalanceActivity activity = Robolectric.buildActivity(WBalanceActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        assertTrue(page instanceof WBalanceState);
        assertEquals(activity.getString(R.string.p_w_my_balance),
                ((TextView) activity.findViewById(R.id.phoneTitle)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.phoneRightTxt).getVisibility());
        // the toast's own view carries the message
        TextView told = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals(activity.getString(R.string.p_network_error), told.getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theBalanceIsWrittenInYuan() {
        assertEquals("19.99", MoneyUtils.fenToYuan(1999, 1));
        assertEquals("10", MoneyUtils.fenToYuan(1000, 1));
        assertEquals("1,234.56", MoneyUtils.fenToYuan(123456, 1));
        assertEquals("0.05", MoneyUtils.fenToYuan(5, 1));
        // the amount fields take the text back: no grouping
        assertEquals("1234.5", PriceFormatter.formatPrice(123450, 1));
        assertEquals("500", PriceFormatter.formatPrice(50000, 1));
    }

    @Test
    public void withoutAPasswordThePopupOffersToSetOneAndThenAsksForIt() throws Exception {
        // the page's pingbacks read the signed-in user through the passport
        passport = new LocalPassport();
        Context app = RuntimeEnvironment.getApplication();
        // as a withdrawal opens the popup: the order, the card and whether a password is set
        Intent intent = new Intent().setComponent(new ComponentName(app, WPopVerifyPwdActivity.class))
                .putExtra("cardId", "c-1").putExtra("orderCode", "o-1").putExtra("fromPage", "from_withdraw")
                .putExtra("fee", "1000").putExtra("is_wallet_pwd_set", "0");
        WPopVerifyPwdActivity activity = Robolectric.buildActivity(WPopVerifyPwdActivity.class, intent).setup().get();
        // the password area is set up once the popup has slid in
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        assertTrue(page instanceof WPopVerifyPwdState);
        assertEquals("o-1", ((WPopVerifyPwdState) page).getOrderCode());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.set_pay_pwd_tip).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.input_pwd_layout).getVisibility());

        activity.findViewById(R.id.set_pwd_btn).performClick();
        Intent setPwd = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.velreren.android.video.pay.wallet.pwd.activities.WPayPwdControllerActivity",
                setPwd.getComponent().getClassName());
        assertEquals(1000, setPwd.getIntExtra("actionId", -1));

        // the password pages answer that a password is set
        WPwdJumpUtil.getISetPayPwdResultListener().onResult(true);
        assertEquals(View.GONE, activity.findViewById(R.id.set_pay_pwd_tip).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.input_pwd_layout).getVisibility());
    }

    @Test
    public void payByBalanceShowsTheOrderAndBackAsksBeforeCancelling() throws Exception {
        // the balance pay page as the controller (action 1003) hands it the cashier's order
        passport = new LocalPassport();
        com.iqiyi.pay.wallet.base.WBaseActivity host =
                Robolectric.buildActivity(com.iqiyi.pay.wallet.base.WBaseActivity.class).setup().get();
        WBalancePayState page = new WBalancePayState();
        new BalancePayPresenter(host, page);
        android.os.Bundle args = new android.os.Bundle();
        args.putString("payData", "{\"price\":\"12.00\",\"subject\":\"Gold VIP\"}");
        args.putString("fee", "12.00");
        args.putString("subject", "Gold VIP");
        page.setArguments(args);
        host.showFragment(page, true, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals("Gold VIP", ((TextView) host.findViewById(R.id.p_w_order_pname)).getText().toString());
        assertEquals("12.00", ((TextView) host.findViewById(R.id.p_w_order_pay)).getText().toString());
        assertEquals(host.getString(R.string.p_w_balance_pay),
                ((TextView) host.findViewById(R.id.phoneTitle)).getText().toString());

        host.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(host.isFinishing());
    }

    @Test
    public void rechargeTakesWholeYuanUpToTheQuota() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // as the balance page opens recharge: action 1000 with whether a password is set
        Intent intent = new Intent().setComponent(new ComponentName(app, WBalanceControllerActivity.class))
                .putExtra("actionId", 1000).putExtra("data", "{\"is_wallet_pwd_set\":\"1\"}");
        WBalanceControllerActivity activity = Robolectric.buildActivity(WBalanceControllerActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment found = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        assertTrue(found instanceof WRechargeState);
        WRechargeState page = (WRechargeState) found;
        assertEquals(activity.getString(R.string.p_w_recharge),
                ((TextView) activity.findViewById(R.id.phoneTitle)).getText().toString());

        // the wallet's answer: one debit card, 500 yuan of quota
        WRechargeModel model = new WRechargeModel();
        model.quota = 50000;
        WBankCardModel card = new WBankCardModel();
        card.card_id = "c-1";
        card.bank_name = "Bank ";
        card.card_type = "debit";
        card.card_num_last = "1234";
        model.debitCards.add(card);
        page.showRechargeInfo(model);
        assertEquals("Bank debit", ((TextView) activity.findViewById(R.id.p_w_card_name_tv)).getText().toString());
        assertEquals("c-1", model.cardId);
        TextView submit = activity.findViewById(R.id.p_w_submit);
        assertFalse(submit.isEnabled());

        EditText amount = activity.findViewById(R.id.p_w_recharge_amount_edt);
        amount.setText("12");
        assertTrue(submit.isEnabled());
        assertEquals("1200", page.getFee());
        // past the quota the amount falls back to it
        amount.setText("600");
        assertEquals("500", amount.getText().toString());
    }

    @Test
    public void withdrawOffTheNetworkSaysSo() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent intent = new Intent().setComponent(new ComponentName(app, WBalanceControllerActivity.class))
                .putExtra("actionId", 1001).putExtra("data", "{\"is_wallet_pwd_set\":\"1\"}");
        WBalanceControllerActivity activity = Robolectric.buildActivity(WBalanceControllerActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof WWithdrawState);
        assertEquals(activity.getString(R.string.p_w_withdraw_balance),
                ((TextView) activity.findViewById(R.id.phoneTitle)).getText().toString());
        TextView told = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals(activity.getString(R.string.p_network_error), told.getText().toString());
    }
}
