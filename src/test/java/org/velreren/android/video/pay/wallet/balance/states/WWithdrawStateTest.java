package org.velreren.android.video.pay.wallet.balance.states;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.balance.activities.WBalanceControllerActivity;
import org.velreren.android.video.pay.wallet.balance.models.WWithdrawModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardModel;

@RunWith(RobolectricTestRunner.class)
public class WWithdrawStateTest {

    @Test
    public void aLonePointWaitsAndAnAmountKeepsItsLastCent() {
        // offline, so the page's data never comes and the model stays null
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent intent = new Intent().setComponent(new ComponentName(app, WBalanceControllerActivity.class))
                .putExtra("actionId", 1001).putExtra("data", "{\"is_wallet_pwd_set\":\"1\"}");
        WBalanceControllerActivity activity = Robolectric.buildActivity(WBalanceControllerActivity.class, intent).setup().get();
        WWithdrawState page = (WWithdrawState) activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        EditText amount = activity.findViewById(R.id.withdraw_num_in);
        TextView submit = activity.findViewById(R.id.withdraw_btn);
        amount.setText(".");
        assertFalse(submit.isEnabled());

        WWithdrawModel model = new WWithdrawModel();
        model.balance = 10000;
        model.min_val = 53;
        model.max_val = 10000;
        WBankCardModel card = new WBankCardModel();
        card.card_id = "c-1";
        model.cards.add(card);
        page.updatePageView(model);
        amount.setText("0.53");
        assertTrue(submit.isEnabled());
    }
}
