package com.iqiyi.acg.pay.coupon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The reader pay's coupon page opens as the manifest names it (nothing in the app starts it) and
 * shows its layout.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderPayCouponSelectActivityTest {

    @Test
    public void theCouponPageShowsItsLayout() {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        ReaderPayCouponSelectActivity page = Robolectric.buildActivity(ReaderPayCouponSelectActivity.class,
                new Intent(app, ReaderPayCouponSelectActivity.class)).setup().get();
        assertFalse(page.isFinishing());
        assertNotNull(((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0));
    }
}
