package com.iqiyi.acg.biz.cartoon.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.activity.CartoonRankActivity;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;

/**
 * The cartoon rank screen (route "iqiyi://router/comic/cartoon_rank"; nothing in the app starts it
 * yet) opens on the page its Intent names, the Japan tab switches the country of both pages, and
 * closing the screen puts the country back to China for the next opening.
 */
@RunWith(RobolectricTestRunner.class)
public class CartoonRankActivityTest {

    @Test
    public void opensOnTheNamedPageAndSwitchesCountry() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartoonRankActivity.class)
                .putExtra("fragment_time_index", 1);
        ActivityController<CartoonRankActivity> controller = Robolectric.buildActivity(CartoonRankActivity.class, intent).setup();
        CartoonRankActivity screen = controller.get();
        ViewPager pager = screen.findViewById(R.id.vp_rank);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(screen.findViewById(R.id.tv_week_list).isSelected());

        View japan = screen.findViewById(R.id.tv_popular_japan);
        japan.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(38, CartoonRankActivity.CARTOON_TYPE);
        assertTrue(japan.isSelected());
        assertFalse(screen.findViewById(R.id.tv_popular_china).isSelected());

        controller.pause().stop().destroy();
        assertEquals(37, CartoonRankActivity.CARTOON_TYPE);
    }
}
