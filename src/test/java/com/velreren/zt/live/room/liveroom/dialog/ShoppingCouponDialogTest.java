package com.velreren.zt.live.room.liveroom.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.ShoppingPopupInfo;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A shopping room's coupon pop-up: it shows the coupon's text and button, counts the button's
 * seconds down and closes itself when they run out.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCouponDialogTest {

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void theCouponCountsDownAndCloses() {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SoLoader.setInTestMode();
        Fresco.initialize(activity);
        ShoppingPopupInfo info = new ShoppingPopupInfo();
        info.title = "10 off your first order";
        info.buttonLabel = "Take it";
        info.buttonColor = "FF8800";
        info.countdown = 3;
        ShoppingCouponDialog dialog = new ShoppingCouponDialog();
        dialog.setPopupInfo(info);
        dialog.show(activity.getSupportFragmentManager(), "COUPON1");
        ShadowLooper.idleMainLooper();

        TextView action = dialog.getDialog().findViewById(R.id.dialog_coupon_action);
        assertEquals("10 off your first order",
                ((TextView) dialog.getDialog().findViewById(R.id.dialog_coupon_text)).getText().toString());
        assertEquals("Take it(3s)", action.getText().toString());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertEquals("Take it(2s)", action.getText().toString());

        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("COUPON1"));
    }
}
