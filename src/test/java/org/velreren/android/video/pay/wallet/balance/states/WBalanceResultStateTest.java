package org.velreren.android.video.pay.wallet.balance.states;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.iqiyi.passportsdk.LocalPassport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.balance.activities.WBalanceControllerActivity;
import org.velreren.android.video.pay.wallet.balance.presenters.WBalanceResultPresenter;

@RunWith(RobolectricTestRunner.class)
public class WBalanceResultStateTest {

    private LocalPassport passport;

    @Before
    public void startPassport() throws Exception {
        // the page's pingback reads the user's state from the passport
        passport = new LocalPassport();
    }

    @After
    public void stopPassport() {
        passport.stop();
    }

    @Test
    public void theWithdrawResultShowsTheAmountWithItsCents() {
        WBalanceControllerActivity activity = Robolectric.buildActivity(WBalanceControllerActivity.class).setup().get();
        WBalanceResultState page = new WBalanceResultState();
        new WBalanceResultPresenter(activity, page);
        Bundle args = new Bundle();
        args.putString("fromPage", "from_withdraw");
        args.putString("bank", "B");
        args.putString("bank_card_no", "1234");
        args.putString("fee", "1250");
        page.setArguments(args);
        activity.replaceContainerFragmemt(page, true, false);
        shadowOf(Looper.getMainLooper()).idle();
        TextView amount = page.getView().findViewById(R.id.p_w_second_line_right);
        assertEquals("12.5" + activity.getString(R.string.p_rmb_yuan), amount.getText().toString());
    }
}
