package com.velreren.financesdk.forpay.bankcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.http.ServerHost;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.fragment.WBankCardPayState;
import com.velreren.financesdk.forpay.bankcard.presenters.WBankCardPayPresenter;
import com.velreren.financesdk.forpay.base.WBaseActivity;
import com.velreren.financesdk.forpay.base.dialog.LoadingDialog2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.android.video.basepay.request.PayServerHost;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import java.time.Duration;

/**
 * The finance SDK's card pay page (in the SDK's wallet host): it shows the order's card with the
 * offer and gift that the local pay server answers; a pay the server leaves unpaid shows the
 * server's message and reports nothing to the cashier.
 */
@RunWith(RobolectricTestRunner.class)
public class WBankCardPayStateTest {

    private static final String OFFER = "/bank/order/activity";
    private static final String PAY = "/pay-web-frontend/bank/pay";
    private static final String SMS = "/pay-web-frontend/bank/secondCheckIdentity";

    private LocalPassport passport;
    private WBankCardPayPresenter presenter;
    private volatile String reported;

    @Before
    public void startServer() throws Exception {
        passport = new LocalPassport();
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        String server = app.getSharedPreferences(ServerHost.PREFS, Context.MODE_PRIVATE).getString(ServerHost.KEY, "");
        SharedPreferencesFactory.set(app, PayServerHost.KEY, server);
        BankCardNavigator.payResultCallback = (code, result) -> reported = code + ":" + result;
    }

    @After
    public void stopServer() {
        BankCardNavigator.clear();
        passport.stop();
    }

    private static Bundle card(boolean secondCheck) {
        Bundle args = new Bundle();
        args.putString("isSetPwd", "1");
        args.putString("order_code", "o-1");
        args.putString("partner", "p-1");
        args.putString("bank_code", "ICBC");
        args.putString("bank_name", "ICBC ");
        args.putString("card_type", "Debit");
        args.putString("card_id", "c-1");
        args.putString("card_num_last", "1234");
        args.putBoolean("secondCheckIdentity", secondCheck);
        args.putBoolean("cardCvv2Display", secondCheck);
        args.putBoolean("cardValidityDisplay", secondCheck);
        return args;
    }

    private WBankCardPayState open(WBaseActivity host, Bundle args) {
        WBankCardPayState page = new WBankCardPayState();
        page.setArguments(args);
        presenter = new WBankCardPayPresenter(host, page);
        host.pushFragment(page, false);
        host.getSupportFragmentManager().executePendingTransactions();
        // the page lays out its card and input after a short delay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return page;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theOrdersCardShowsAndAnUnpaidAnswerShowsTheServersMessage() {
        passport.answers.put(OFFER, "{\"code\":\"A00000\",\"data\":{\"has_off\":true,\"off_price\":250,\"has_gift\":true,\"gift_msg\":\"A coupon\"}}");
        passport.answers.put(PAY, "{\"code\":\"ERR00001\",\"msg\":\"Not paid\"}");
        WBaseActivity host = Robolectric.buildActivity(WBaseActivity.class).setup().get();
        WBankCardPayState page = open(host, card(false));
        View root = page.getView();

        assertEquals("ICBC Debit(1234)", ((TextView) root.findViewById(R.id.p_w_pay_by_bank_card_name)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.input_pwd_layout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.p_w_verify_card_info).getVisibility());
        LocalPassport.waitUntil(() -> root.findViewById(R.id.p_w_gifts_layout_forpay).getVisibility() == View.VISIBLE);
        assertEquals("A coupon", ((TextView) root.findViewById(R.id.p_w_gifts_tv_for_pay)).getText().toString());
        assertEquals("已优惠 2.5 元", ((TextView) root.findViewById(R.id.p_w_pay_by_bank_card_pro_info)).getText().toString());

        // what the keyboard's sixth digit does
        presenter.payWithPassword("123456", "", false);
        LocalPassport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), "Not paid"));
        assertTrue(passport.asked.containsKey(PAY));
        assertNull(reported);
        assertFalse(host.isFinishing());
    }

    /** The card check: the SMS link waits for both the CVV2 and the validity. */
    @Test
    public void theSmsCodeWaitsForTheCardsCheckFields() {
        WBaseActivity host = Robolectric.buildActivity(WBaseActivity.class).setup().get();
        View root = open(host, card(true)).getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.p_w_verify_card_info).getVisibility());
        TextView smsLink = root.findViewById(R.id.p_w_verification_code_tv);
        EditText cvv2 = root.findViewById(R.id.p_w_security_code_layout).findViewById(R.id.p_w_right_p);
        EditText validity = root.findViewById(R.id.p_w_validity_period_layout).findViewById(R.id.p_w_right_p);
        assertFalse(smsLink.isEnabled());

        cvv2.setText("123");
        assertFalse(smsLink.isEnabled());
        validity.setText("12");
        // the month is followed by the slash as it is typed
        assertEquals("12/", validity.getText().toString());
        assertTrue(smsLink.isEnabled());
        assertFalse(root.findViewById(R.id.p_w_pay_tv).isEnabled());
        assertFalse(passport.asked.containsKey(SMS));
    }
}
