package com.velreren.financesdk.forpay.smallchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.http.ServerHost;
import com.velreren.financesdk.forpay.ForPayJumpUtil;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.smallchange.activity.SmallChangePlusPayActivity;
import com.velreren.financesdk.forpay.smallchange.fragment.SmallchangePayFragment;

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

import java.util.ArrayList;
import java.util.List;

/**
 * The cashier's small-change pay opens the small-change pay page: with a wallet password it asks
 * for the password and pays on the local pay server; without one it sends the SMS code first.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallChangePayPageTest {

    private static final String PAY = "/pay-web-bank-pay/money_plus/pay";
    private static final String SMS = "/pay-web-bank-pay/validPay/sendsms";

    private LocalPassport passport;
    private final List<Integer> results = new ArrayList<>();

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

    private SmallChangePlusPayActivity open(String data) {
        Activity cashier = Robolectric.buildActivity(Activity.class).setup().get();
        ForPayJumpUtil.jumpWithWalletInfo(cashier, data, "wallet", "cashier", (code, msg) -> results.add(code));
        Intent sent = shadowOf(cashier).getNextStartedActivity();
        assertEquals(SmallChangePlusPayActivity.class.getName(), sent.getComponent().getClassName());
        SmallChangePlusPayActivity activity = Robolectric.buildActivity(SmallChangePlusPayActivity.class, sent).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof SmallchangePayFragment);
        return activity;
    }

    private static void type(String digits) {
        PopupWindow keyboard = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (char c : digits.toCharArray()) {
            keyboard.getContentView().findViewWithTag(String.valueOf(c)).performClick();
        }
    }

    private static void texts(View view, List<TextView> into) {
        if (view instanceof TextView) {
            into.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void anUnpaidAnswerShowsTheServersMessageAndEndsThePay() {
        passport.answers.put(PAY, "{\"code\":\"A00001\",\"msg\":\"order closed\"}");
        SmallChangePlusPayActivity activity = open("{\"order_code\":\"o-1\",\"mobile\":\"13812345678\",\"is_wallet_pwd_set\":\"1\"}");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pwd_dialog).getVisibility());

        type("123456");
        // the loading dialog shows first: wait for the one that tells the server's answer
        LocalPassport.waitUntil(() -> passport.asked.containsKey(PAY) && tells("order closed"));

        Dialog told = ShadowDialog.getLatestDialog();
        List<TextView> views = new ArrayList<>();
        texts(told.getWindow().getDecorView(), views);
        TextView message = null;
        TextView positive = null;
        for (TextView view : views) {
            if ("order closed".contentEquals(view.getText())) {
                message = view;
            } else if (activity.getString(R.string.f_w_i_know).contentEquals(view.getText())) {
                positive = view;
            }
        }
        assertTrue(message != null && positive != null);
        assertTrue(results.isEmpty());

        positive.performClick();
        assertEquals(1, results.size());
        assertEquals(-1, (int) results.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAPasswordTheSmsCodeIsSentFirst() {
        passport.answers.put(SMS, "{\"code\":\"A00000\",\"data\":{\"sms_key\":\"k1\"}}");
        SmallChangePlusPayActivity activity = open("{\"order_code\":\"o-2\",\"mobile\":\"13812345678\",\"is_wallet_pwd_set\":\"0\"}");
        TextView resend = activity.findViewById(R.id.sendSms);
        LocalPassport.waitUntil(() -> resend.getText().toString().endsWith(activity.getString(R.string.p_w_re_get)));

        assertEquals(View.GONE, activity.findViewById(R.id.pwd_dialog).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sms_dialog).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.phoneText)).getText().toString().contains("1381***5678"));
        assertFalse(resend.isEnabled());
        assertEquals(1, (int) passport.asked.get(SMS));
        assertNull(passport.asked.get(PAY));
    }

    private static boolean tells(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        List<TextView> views = new ArrayList<>();
        texts(dialog.getWindow().getDecorView(), views);
        for (TextView view : views) {
            if (text.contentEquals(view.getText())) {
                return true;
            }
        }
        return false;
    }
}
