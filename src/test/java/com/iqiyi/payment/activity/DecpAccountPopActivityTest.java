package com.iqiyi.payment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.payment.R;
import com.iqiyi.payment.decp.launcher.DecpAccountLauncher;
import com.iqiyi.payment.decp.launcher.PayResultCallback;
import com.iqiyi.payment.parser.DecpAcountDataParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The wallet-account popup as the VIP order's wallet step opens it: the order's wallet object
 * gives the price and the wallets to pay from; closing the popup tells the waiting pay "-199".
 */
@RunWith(RobolectricTestRunner.class)
public class DecpAccountPopActivityTest {

    @Test
    public void theOrdersWalletsAndPriceShowAndClosingCancelsThePay() throws Exception {
        // (as the start does: the pay module's sign-in check asks the user info through the app context)
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        // the pay context's activity, which the wallet step launches from
        Activity payPage = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject payObject = new JSONObject("{\"moneyUnit\":\"CNY\",\"originalPrice\":1800,\"payTypes\":["
                + "{\"account_id\":\"a-1\",\"name\":\"Wallet One\"},{\"account_id\":\"a-2\",\"name\":\"Wallet Two\"}]}");
        final String[] told = new String[1];
        DecpAccountLauncher.launch(payPage, DecpAcountDataParser.parseDecpAccount(payObject, "o-1"), new PayResultCallback() {
            @Override
            public void onFailure(String retCode, String orderCode) {
                told[0] = retCode;
            }

            @Override
            public void onSuccess(String retCode, String orderCode) {
                told[0] = retCode;
            }
        });
        Intent sent = shadowOf(payPage).getNextStartedActivity();
        DecpAccountPopActivity popup = Robolectric.buildActivity(DecpAccountPopActivity.class, sent).setup().get();

        View wallets = popup.findViewById(R.id.paytypelist);
        assertEquals(View.VISIBLE, wallets.getVisibility());
        assertTrue(viewTexts(wallets).contains("Wallet One"));
        assertTrue(viewTexts(wallets).contains("Wallet Two"));
        assertTrue(((TextView) popup.findViewById(R.id.decpSubTitle)).getText().toString().endsWith(" 18"));

        popup.findViewById(R.id.decpClose).performClick();
        assertTrue(popup.isFinishing());
        assertEquals("-199", told[0]);
    }

    private static String viewTexts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('|');
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.append(viewTexts(group.getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
