package org.velreren.android.video.pay.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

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
import org.velreren.android.video.pay.configuration.PayConfiguration;
import org.velreren.android.video.pay.order.activity.PhonePayActivity;
import org.velreren.android.video.pay.order.fragments.PayKindsContainerFragment;
import org.velreren.android.video.pay.router.QYCashierJumpUtils;

/** The VIP cashier as the router opens it: the gold product's Intent shows the pay-kinds page. */
@RunWith(RobolectricTestRunner.class)
public class PhonePayActivityTest {

    private LocalPassport passport;

    @Before
    public void startPassport() throws Exception {
        passport = new LocalPassport();
    }

    @After
    public void stopPassport() {
        passport.stop();
    }

    @Test
    public void theRoutersGoldIntentOpensThePayKindsPage() {
        Application app = RuntimeEnvironment.getApplication();
        PayConfiguration configuration = new PayConfiguration.Builder()
                .setPackageName(app.getPackageName())
                .build();
        configuration.setProductid(10001);
        QYCashierJumpUtils.toVipCashier(app, configuration);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(PhonePayActivity.class.getName(), sent.getComponent().getClassName());

        PhonePayActivity activity = Robolectric.buildActivity(PhonePayActivity.class, sent).setup().get();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        assertTrue(page instanceof PayKindsContainerFragment);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aNewIntentForTheTennisProductOpensTheTennisPage() {
        Application app = RuntimeEnvironment.getApplication();
        PayConfiguration configuration = new PayConfiguration.Builder()
                .setPackageName(app.getPackageName())
                .build();
        configuration.setProductid(10001);
        QYCashierJumpUtils.toVipCashier(app, configuration);
        Intent gold = shadowOf(app).getNextStartedActivity();
        configuration.setProductid(10006);
        QYCashierJumpUtils.toVipCashier(app, configuration);
        Intent tennis = shadowOf(app).getNextStartedActivity();

        ActivityController<PhonePayActivity> controller = Robolectric.buildActivity(PhonePayActivity.class, gold).setup();
        controller.newIntent(tennis);
        shadowOf(Looper.getMainLooper()).idle();

        PhonePayActivity activity = controller.get();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        assertTrue(page instanceof PayKindsContainerFragment);
        assertTrue(activity.findViewById(R.id.rightTab).isSelected());
        assertFalse(activity.findViewById(R.id.leftTab).isSelected());
    }
}
