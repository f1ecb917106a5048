package com.velreren.financesdk.forpay.bankcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.fragment.WVerifyUserInfoState;
import com.velreren.financesdk.forpay.bankcard.presenters.WVerifyUserInfoPresenter;
import com.velreren.financesdk.forpay.base.WBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.velreren.context.QyContext;

import java.util.ArrayList;

/**
 * The card binding's holder details step (in the SDK's wallet host): the card shows, the bank's
 * phone number is masked, next waits for the name and the ID, and with no network next tells so.
 * (The check itself is encrypted by CryptoToolbox, whose native library only the device has.)
 */
@RunWith(RobolectricTestRunner.class)
public class WVerifyUserInfoStateTest {

    @Test
    public void nextWaitsForTheHoldersDetailsAndTellsAMissingNetwork() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        WBaseActivity host = Robolectric.buildActivity(WBaseActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("order_code", "o-1");
        args.putString("card_num", "6222020000001234");
        args.putString("card_type", "1");
        args.putString("bank_name", "ICBC ");
        args.putString("card_type_string", "Debit");
        args.putString("card_num_last", "1234");
        args.putString("telphoneNum", "13800001234");
        args.putBoolean("isShowIdCardNum", true);
        WVerifyUserInfoState page = new WVerifyUserInfoState();
        page.setArguments(args);
        new WVerifyUserInfoPresenter(host, page);
        host.pushFragment(page, false);
        host.getSupportFragmentManager().executePendingTransactions();

        View root = page.getView();
        assertEquals("ICBC Debit(1234)", ((EditText) root.findViewById(R.id.p_w_verify_user_info_p1)
                .findViewById(R.id.p_w_right_p)).getText().toString());
        assertEquals("1380***1234", ((EditText) root.findViewById(R.id.p_w_verify_user_info_p8)
                .findViewById(R.id.p_w_right_p)).getText().toString());
        View next = root.findViewById(R.id.p_w_verify_user_info_next);
        assertFalse(next.isEnabled());
        ((EditText) root.findViewById(R.id.p_w_verify_user_info_p4).findViewById(R.id.p_w_right_p)).setText("Li Lei");
        assertFalse(next.isEnabled());
        ((EditText) root.findViewById(R.id.p_w_verify_user_info_p5).findViewById(R.id.p_w_right_p)).setText("110101199001011234");
        assertTrue(next.isEnabled());

        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        next.performClick();
        ArrayList<View> told = new ArrayList<>();
        ShadowToast.getLatestToast().getView().findViewsWithText(told,
                host.getString(R.string.p_network_error), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, told.size());
        assertFalse(host.isFinishing());
    }
}
