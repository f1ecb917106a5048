package com.velreren.financesdk.forpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.velreren.financesdk.forpay.bankcard.BankCardNavigator;
import com.velreren.financesdk.forpay.callback.PayResultCallback;
import com.velreren.financesdk.forpay.smallchange.activity.SmallChangePlusPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The cashier's jumps into the wallet: card pay, card binding and the small-change pay page. */
@RunWith(RobolectricTestRunner.class)
public class ForPayJumpUtilTest {

    private final PayResultCallback callback = (code, channel) -> { };

    @Test
    public void cardPayOpensThePayPageAndKeepsTheCallbackUntilCleared() {
        Activity cashier = Robolectric.buildActivity(Activity.class).setup().get();
        ForPayJumpUtil.jumpToBankCardWithStatus(cashier, "{\"order\":1}", "extra", "1", "vip", true, callback);
        Intent pay = shadowOf(cashier).getNextStartedActivity();
        assertEquals("org.velreren.android.video.pay.wallet.bankcard.activities.WBankCardPayActivity",
                pay.getComponent().getClassName());
        assertEquals(1000, pay.getIntExtra("actionId", -1));
        assertEquals("{\"order\":1}", pay.getStringExtra("data"));
        assertEquals("1", pay.getStringExtra("fpOpenStatus"));
        assertSame(callback, BankCardNavigator.payResultCallback);

        // binding a card for a payment, then for the wallet alone
        ForPayJumpUtil.jumpToBankCard(cashier, "{}", true, callback);
        assertEquals(1001, shadowOf(cashier).getNextStartedActivity().getIntExtra("actionId", -1));
        ForPayJumpUtil.jumpToBankCard(cashier, "{}", false, callback);
        assertEquals(1002, shadowOf(cashier).getNextStartedActivity().getIntExtra("actionId", -1));

        ForPayJumpUtil.clearBankCard();
        assertNull(BankCardNavigator.payResultCallback);
    }

    @Test
    public void smallChangePayOpensTheSmallChangePage() {
        Activity cashier = Robolectric.buildActivity(Activity.class).setup().get();
        ForPayJumpUtil.jumpWithWalletInfo(cashier, "{\"fee\":100}", "wallet", "vip", callback);
        Intent sent = shadowOf(cashier).getNextStartedActivity();
        assertEquals(SmallChangePlusPayActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals(1, sent.getIntExtra("page_type", 0));
    }
}
