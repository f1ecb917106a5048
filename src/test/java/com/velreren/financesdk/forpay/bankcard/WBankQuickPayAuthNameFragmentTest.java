package com.velreren.financesdk.forpay.bankcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.fragment.WBankQuickPayAuthNameFragment;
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
 * The quick pay's name and ID page (in the SDK's wallet host): next waits for both fields, each
 * field's clear icon empties it, and with no network next tells so and asks nothing. (The check
 * itself is signed by CryptoToolbox, whose native library only the device has.)
 */
@RunWith(RobolectricTestRunner.class)
public class WBankQuickPayAuthNameFragmentTest {

    private WBaseActivity open() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        WBaseActivity host = Robolectric.buildActivity(WBaseActivity.class).setup().get();
        host.pushFragment(new WBankQuickPayAuthNameFragment(), false);
        host.getSupportFragmentManager().executePendingTransactions();
        return host;
    }

    @Test
    public void nextWaitsForTheNameAndTheId() {
        WBaseActivity host = open();
        View next = host.findViewById(R.id.p_w_next_btn);
        assertFalse(next.isEnabled());
        ((EditText) host.findViewById(R.id.p_w_name_edt)).setText("Li Lei");
        assertFalse(next.isEnabled());
        ((EditText) host.findViewById(R.id.p_w_id_edt)).setText("110101199001011234");
        assertTrue(next.isEnabled());

        host.findViewById(R.id.p_w_id_close_img).performClick();
        assertEquals("", ((EditText) host.findViewById(R.id.p_w_id_edt)).getText().toString());
        assertFalse(next.isEnabled());
    }

    @Test
    public void offlineNextTellsTheNetworkError() {
        WBaseActivity host = open();
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ((EditText) host.findViewById(R.id.p_w_name_edt)).setText("Li Lei");
        ((EditText) host.findViewById(R.id.p_w_id_edt)).setText("110101199001011234");
        host.findViewById(R.id.p_w_next_btn).performClick();

        ArrayList<View> told = new ArrayList<>();
        ShadowToast.getLatestToast().getView().findViewsWithText(told,
                host.getString(R.string.p_network_error), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, told.size());
        assertFalse(host.isFinishing());
    }
}
