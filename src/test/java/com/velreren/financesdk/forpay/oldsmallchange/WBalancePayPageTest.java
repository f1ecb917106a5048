package com.velreren.financesdk.forpay.oldsmallchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.WBankCardJumpUtil;
import com.velreren.financesdk.forpay.oldsmallchange.activity.WBalanceControllerActivity;
import com.velreren.financesdk.forpay.oldsmallchange.fragment.WBalancePayState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The finance SDK's pay by balance: the cashier's order (actionId 1003) shows its subject and
 * price; "forgot password" opens the wallet's password pages, and leaving through the back button
 * after confirming reports an unpaid result.
 */
@RunWith(RobolectricTestRunner.class)
public class WBalancePayPageTest {

    private final List<Integer> results = new ArrayList<>();

    @After
    public void clearListener() {
        WBankCardJumpUtil.unsetStaticListener();
    }

    /** The cashier's Intent, as its balance jump builds it: the action and the order's JSON. */
    private static WBalanceControllerActivity open() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), WBalanceControllerActivity.class));
        Bundle bundle = new Bundle();
        bundle.putInt("actionId", 1003);
        bundle.putString("data", "{\"price\":\"12.00\",\"subject\":\"Gold VIP\",\"order_code\":\"o-1\"}");
        intent.putExtras(bundle);
        return Robolectric.buildActivity(WBalanceControllerActivity.class, intent).setup().get();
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
    public void theOrderShowsAndForgottenPasswordOpensThePasswordPages() {
        WBalanceControllerActivity activity = open();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof WBalancePayState);
        assertEquals("Gold VIP", ((TextView) activity.findViewById(R.id.p_w_order_pname)).getText().toString());
        assertEquals("12.00", ((TextView) activity.findViewById(R.id.p_w_order_pay)).getText().toString());
        assertEquals(activity.getString(R.string.p_w_balance_pay),
                ((TextView) activity.findViewById(R.id.phoneTitle)).getText().toString());

        activity.findViewById(R.id.p_w_order_pwdforget).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.velreren.android.video.pay.wallet.pwd.activities.WPayPwdControllerActivity",
                sent.getComponent().getClassName());
        assertEquals(1002, sent.getIntExtra("actionId", -1));
    }

    @Test
    public void leavingAfterConfirmingReportsUnpaid() {
        WBankCardJumpUtil.iPayResultListener = (code, result) -> results.add(code);
        WBalanceControllerActivity activity = open();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        activity.findViewById(R.id.phoneTopBack).performClick();
        Dialog asked = ShadowDialog.getLatestDialog();
        List<TextView> views = new ArrayList<>();
        texts(asked.getWindow().getDecorView(), views);
        TextView ok = null;
        for (TextView view : views) {
            if (activity.getString(R.string.p_ok).contentEquals(view.getText())) {
                ok = view;
            }
        }
        assertTrue(results.isEmpty());
        ok.performClick();
        assertEquals(1, results.size());
        assertEquals(0, (int) results.get(0));
        assertTrue(activity.isFinishing());
    }
}
