package com.iqiyi.finance.smallchange.oldsmallchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iqiyi.basefinance.utils.MoneyUtils;
import com.iqiyi.finance.smallchange.oldsmallchange.activities.WBalanceActivity;
import com.iqiyi.finance.smallchange.oldsmallchange.states.WBalanceState;
import com.iqiyi.pay.finance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The small-change balance page opens on its balance view; off the network it says so instead of
 * asking the wallet server (whose request is signed by the device's native library).
 */
@RunWith(RobolectricTestRunner.class)
public class OldSmallChangeBalancePageTest {

    @Test
    public void offTheNetworkTheBalancePageSaysSo() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // as the balance page is opened: by its class, with no extras
        Intent intent = new Intent().setComponent(new ComponentName(app, WBalanceActivity.class));
        WBalanceActivity activity = Robolectric.buildActivity(WBalanceActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        assertTrue(page instanceof WBalanceState);
        assertEquals(activity.getString(R.string.p_w_my_balance),
                ((TextView) activity.findViewById(R.id.phoneTitle)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.phoneRightTxt).getVisibility());
        // the toast's own view carries the message
        TextView told = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals(activity.getString(R.string.p_network_error), told.getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theBalanceIsWrittenInYuan() {
        assertEquals("19.99", MoneyUtils.fenToYuan(1999, 1));
        assertEquals("10", MoneyUtils.fenToYuan(1000, 1));
        assertEquals("1,234.56", MoneyUtils.fenToYuan(123456, 1));
        assertEquals("0.05", MoneyUtils.fenToYuan(5, 1));
    }
}
