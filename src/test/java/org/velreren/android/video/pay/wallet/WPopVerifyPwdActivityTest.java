package org.velreren.android.video.pay.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import com.velreren.financesdk.forpay.ForPayJumpUtil;

import org.velreren.android.video.pay.wallet.balance.activities.WPopVerifyPwdActivity;
import org.velreren.android.video.pay.wallet.bankcard.activities.WBankCardPayActivity;
import org.velreren.android.video.pay.wallet.balance.utils.WBalanceJumpUtil;
import org.velreren.android.video.pay.R;
import org.velreren.context.QyContext;

/**
 * The balance's password popup as the recharge page opens it, and the pay-by-card page as the
 * cashier's card pay opens it: the order reaches each page. Taken to started: on resume the page's request is signed by CryptoToolbox,
 * whose native library only the device has.
 */
@RunWith(RobolectricTestRunner.class)
public class WPopVerifyPwdActivityTest {

    @Test
    public void theRechargePagesVerifyIntentOpensThePasswordPage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment recharge = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(recharge, "recharge").commitNow();
        WBalanceJumpUtil.toVerifyPwdActivity(recharge, host.getPackageName(), "from_recharge", "c-1", "o-1",
                "600", "1", 1);
        Intent sent = shadowOf(host).getNextStartedActivity();
        assertEquals(WPopVerifyPwdActivity.class.getName(), sent.getComponent().getClassName());

        WPopVerifyPwdActivity popup = Robolectric.buildActivity(WPopVerifyPwdActivity.class, sent).create().start().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment page = popup.getSupportFragmentManager().getFragments().get(0);
        assertEquals("o-1", page.getArguments().getString("orderCode"));
        assertNotNull(popup.findViewById(R.id.edt_pwdinput));
    }

    @Test
    public void theCashiersCardPayOpensThePayByCardPageWithTheFirstCard() {
        FragmentActivity cashier = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the page loads the bank's icon through the app's image loader (Fresco), as on a device
        QyContext.bindContext(cashier.getApplication());
        cashier.getApplication().getApplicationInfo().nativeLibraryDir = cashier.getCacheDir().getPath();
        ForPayJumpUtil.jumpToBankCardWithStatus(cashier, "{\"order_code\":\"o-2\",\"is_wallet_pwd_set\":\"1\","
                + "\"cards\":[{\"card_id\":\"c-9\",\"bank_name\":\"B\"}]}", "", "0", "cashier", false, null);
        Intent sent = shadowOf(cashier).getNextStartedActivity();
        assertEquals(WBankCardPayActivity.class.getName(), sent.getComponent().getClassName());

        WBankCardPayActivity page = Robolectric.buildActivity(WBankCardPayActivity.class, sent).create().start().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Bundle args = page.getSupportFragmentManager().getFragments().get(0).getArguments();
        assertEquals("o-2", args.getString("order_code"));
        assertEquals("c-9", args.getString("card_id"));
        assertNotNull(page.findViewById(R.id.p_w_pay_by_bank_card_name));
    }
}
