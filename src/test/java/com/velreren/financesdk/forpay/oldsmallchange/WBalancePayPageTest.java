package com.velreren.financesdk.forpay.oldsmallchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.PopupWindow;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.WBankCardJumpUtil;
import com.velreren.financesdk.forpay.oldsmallchange.activity.WBalanceControllerActivity;
import com.velreren.financesdk.forpay.oldsmallchange.fragment.WBalancePayState;
import com.velreren.financesdk.forpay.util.keyboard.CursorTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The finance SDK's pay by balance: the cashier's order (actionId 1003) shows its subject and
 * price; "forgot password" opens the wallet's password pages, leaving through the back button
 * after confirming reports an unpaid result, and the password goes in on the wallet keyboard (the
 * pay request itself is encrypted by the device's native library, so the test stays off the
 * network).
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

    @Test
    public void thePasswordGoesInOnTheWalletKeyboardAndOffTheNetworkNothingIsSent() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WBalanceControllerActivity activity = open();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        activity.findViewById(R.id.edt_pwdinput).performClick();
        PopupWindow keyboard = shadowOf(app).getLatestPopupWindow();
        assertTrue(keyboard.isShowing());
        for (char c : "123".toCharArray()) {
            keyboard.getContentView().findViewWithTag(String.valueOf(c)).performClick();
        }
        // three dots, and the cursor in the fourth box
        assertEquals("\u25cf", ((TextView) activity.findViewById(R.id.qy_pwd_t3)).getText().toString());
        assertEquals("", ((TextView) activity.findViewById(R.id.qy_pwd_t4)).getText().toString());
        assertTrue(((CursorTextView) activity.findViewById(R.id.qy_pwd_t4)).isCursorShown());
        assertFalse(((CursorTextView) activity.findViewById(R.id.qy_pwd_t3)).isCursorShown());

        for (char c : "456".toCharArray()) {
            keyboard.getContentView().findViewWithTag(String.valueOf(c)).performClick();
        }
        // the sixth digit closes the keyboard and pays: off the network it says so instead
        assertFalse(keyboard.isShowing());
        assertEquals(activity.getString(R.string.p_network_error), shownToast());
        assertFalse(activity.isFinishing());
    }

    /** The pay toast's text (its own view carries it). */
    private static String shownToast() {
        List<TextView> views = new ArrayList<>();
        texts(ShadowToast.getLatestToast().getView(), views);
        return views.isEmpty() ? null : views.get(0).getText().toString();
    }
}
