package com.iqiyi.pay.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.pay.vip.constants.VipPayJumpUri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.configuration.PayConfiguration;

/**
 * The older cashier's Google Play page opens from the Intent that QYCashierJumpUtils.toGooglePlay
 * sends (the VIP cashier's uri). Its pay goes through the pay center's Google Play chain, whose
 * sign-in step stops a signed-out user: the page says the pay failed and closes, nothing paid.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePayActivityTest {

    @Test
    public void aSignedOutUsersGooglePlayPayFailsAndThePageCloses() {
        QYPayManager.getInstance().mContext = RuntimeEnvironment.getApplication();
        PayConfiguration configuration = new PayConfiguration.Builder()
                .setPid("a0226bd958843452").setAmount("1").setVipPayAutoRenew("3")
                .setGoogleAppid("vip_monthly").build();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GooglePayActivity.class);
        intent.setData(Uri.parse(VipPayJumpUri.buildUriString(configuration)));

        GooglePayActivity activity = Robolectric.buildActivity(GooglePayActivity.class, intent).setup().get();

        assertTrue(activity.isFinishing());
        TextView shown = ShadowToast.getLatestToast().getView()
                .findViewById(com.iqiyi.basepay.R.id.p_common_toast_tv);
        assertEquals(activity.getString(R.string.pay_failed), shown.getText().toString());
    }
}
