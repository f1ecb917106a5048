package org.velreren.android.video.pay.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.http.ServerHost;
import com.velreren.financesdk.forpay.ForPayJumpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.basepay.request.PayServerHost;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.bankcard.activities.WBankCardControllerActivity;
import org.velreren.android.video.pay.wallet.bankcard.states.WVerifyBankCardNumState;
import org.velreren.android.video.pay.wallet.bankcard.states.WVerifyUserInfoState;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * The cashier's bind-a-card jump: the card controller opens the card number step, which shows the
 * holder's name that the pay server answers and, on the number's check, goes on to the holder's
 * details with the bank that the server names.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletBankCardBindTest {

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

    private static Fragment page(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    @Test
    public void theCashiersBindJumpChecksTheCardNumberAndGoesOnToTheHoldersDetails() {
        passport.answers.put("/bank/activity/doc", "{\"code\":\"A00000\",\"data\":{\"userName\":\"Li Lei\"}}");
        passport.answers.put("/pay-web-frontend/bank/route", "{\"code\":\"A00000\",\"data\":{\"bank_name\":\"Bank B\","
                + "\"card_type\":\"1\",\"card_num_last\":\"4321\",\"order_code\":\"o-3\"}}");
        FragmentActivity cashier = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ForPayJumpUtil.jumpToBankCard(cashier, "{\"order_code\":\"o-3\",\"is_wallet_pwd_set\":\"0\"}", true, null);
        Intent sent = shadowOf(cashier).getNextStartedActivity();
        assertEquals(WBankCardControllerActivity.class.getName(), sent.getComponent().getClassName());

        WBankCardControllerActivity activity = Robolectric.buildActivity(WBankCardControllerActivity.class, sent).setup().get();
        Fragment number = page(activity);
        TextView name = number.getView().findViewById(R.id.p_w_bind_bank_card_real_name_tv);
        LocalPassport.waitUntil(() -> "Li Lei".contentEquals(name.getText()));
        assertEquals(View.VISIBLE, ((View) name.getParent()).getVisibility());

        ((EditText) number.getView().findViewById(R.id.p_w_bind_bank_card_num)).setText("6222020000004321");
        number.getView().findViewById(R.id.p_w_bind_bank_card_next).performClick();
        LocalPassport.waitUntil(() -> page(activity) instanceof WVerifyUserInfoState);
        assertEquals("Bank B", page(activity).getArguments().getString("bank_name"));
        assertEquals("6222020000004321", page(activity).getArguments().getString("card_num"));
    }

    @Test
    public void theCashiersManageJumpShowsTheBoundCard() {
        FragmentActivity cashier = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the card's bank icon loads through the app's image loader (Fresco), as on a device
        cashier.getApplicationInfo().nativeLibraryDir = cashier.getCacheDir().getPath();
        ForPayJumpUtil.jumpToBankCard(cashier, "{\"card_id\":\"c-7\",\"bank_name\":\"Bank B\","
                + "\"card_num_last\":\"4321\"}", false, null);
        WBankCardControllerActivity activity = Robolectric.buildActivity(WBankCardControllerActivity.class,
                shadowOf(cashier).getNextStartedActivity()).setup().get();
        View card = page(activity).getView();
        assertEquals("Bank B", ((TextView) card.findViewById(R.id.p_w_my_bank_card_item_bank_name)).getText().toString());
        assertEquals("**** **** **** 4321",
                ((TextView) card.findViewById(R.id.p_w_my_bank_card_item_card_num)).getText().toString());
    }
}
