package org.velreren.android.video.pay.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.LocalPassport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.common.activity.QYCommonPayActivity;
import org.velreren.android.video.pay.common.constants.CommonPayJumpUri;
import org.velreren.android.video.pay.configuration.PayConfiguration;
import org.velreren.android.video.pay.qidou.fragments.QiDouRechargeResultFragment;
import org.velreren.android.video.pay.qidouphone.fragments.QiDouTelPayFragment;

/**
 * The common cashier as the app opens it: the Intent that the cashier router builds from a
 * PayConfiguration (as acg's pay wrapper fills it) picks the page by its cashier type.
 */
@RunWith(RobolectricTestRunner.class)
public class QYCommonPayActivityTest {

    /** The cashier asks passport (its module) who is paying, as in the app once passport has started. */
    private LocalPassport passport;

    @Before
    public void startPassport() throws Exception {
        passport = new LocalPassport();
    }

    @After
    public void stopPassport() {
        passport.stop();
    }

    private static Intent cashierIntent(String cashierType) {
        Context context = RuntimeEnvironment.getApplication();
        PayConfiguration configuration = new PayConfiguration.Builder()
                .setPackageName(context.getPackageName())
                .setPartner("comic")
                .setPartnerOrderNo("order-1")
                .setPlatform("android")
                .setFromtype(3)
                .setCommonCashierType(cashierType)
                .build();
        Intent intent = new Intent(context, QYCommonPayActivity.class);
        intent.setData(Uri.parse(CommonPayJumpUri.buildUriString(configuration)));
        return intent;
    }

    @Test
    public void thePhoneRechargeTypeOpensThePhoneRechargePage() {
        ActivityController<QYCommonPayActivity> controller =
                Robolectric.buildActivity(QYCommonPayActivity.class,
                        cashierIntent(PayConfiguration.COMMON_CASHIER_TYPE_TEL_QD)).setup();
        QYCommonPayActivity activity = controller.get();

        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        assertTrue(page instanceof QiDouTelPayFragment);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anUnknownCashierTypeOrNoUriClosesTheCashier() {
        QYCommonPayActivity unknown = Robolectric.buildActivity(QYCommonPayActivity.class,
                cashierIntent("no-such-cashier")).setup().get();
        assertTrue(unknown.isFinishing());

        QYCommonPayActivity noUri = Robolectric.buildActivity(QYCommonPayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QYCommonPayActivity.class)).setup().get();
        assertTrue(noUri.isFinishing());
    }

    @Test
    public void theCoinResultPageWithoutAPayResultStillShowsItsRows() {
        QYCommonPayActivity activity = Robolectric.buildActivity(QYCommonPayActivity.class,
                cashierIntent(PayConfiguration.COMMON_CASHIER_TYPE_TEL_QD)).setup().get();

        activity.replaceContainerFragmemt(QiDouRechargeResultFragment.newInstance(null, ""), true);
        shadowOf(Looper.getMainLooper()).idle();

        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        assertTrue(page instanceof QiDouRechargeResultFragment);
        assertTrue(page.isResumed());
        // the account row and the (empty) amount row
        assertEquals(2, ((LinearLayout) page.getView().findViewById(R.id.page_linear_p1)).getChildCount());
    }

    @Test
    public void aCountdownStartedBeforeThePageWasLeftDoesNotRunOnTheReturnedPage() throws Exception {
        QYCommonPayActivity activity = Robolectric.buildActivity(QYCommonPayActivity.class,
                cashierIntent(PayConfiguration.COMMON_CASHIER_TYPE_TEL_QD)).setup().get();
        QiDouTelPayFragment phonePage =
                (QiDouTelPayFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        // (as the presenter does when a code is asked for)
        phonePage.restartTimer();

        activity.replaceContainerFragmemt(QiDouRechargeResultFragment.newInstance(null, ""), true);
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().popBackStackImmediate();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();

        TextView sendCode = phonePage.getView().findViewById(R.id.qd_phone_pay_code_sub);
        assertFalse(sendCode.getText().toString(),
                sendCode.getText().toString().endsWith(activity.getString(R.string.p_pay_sms_dec_time, "")));
    }
}
