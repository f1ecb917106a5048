package com.iqiyi.acg.biz.cartoon.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.activity.LRankActivity;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;

/**
 * The light novel rank screen (route "iqiyi://router/comic/lrank"; nothing in the app starts it
 * yet) opens on the page its Intent's "fragment_index" names, of the week, month and all pages, and a
 * tab turns to its page.
 */
@RunWith(RobolectricTestRunner.class)
public class LRankActivityTest {

    @Test
    public void opensOnTheNamedPageAndATabTurnsToItsPage() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        URLConstants.init(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LRankActivity.class).putExtra("fragment_index", 2);
        LRankActivity screen = Robolectric.buildActivity(LRankActivity.class, intent).setup().get();
        ViewPager pager = screen.findViewById(R.id.vp_rank);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertTrue(screen.findViewById(R.id.tv_all_list).isSelected());

        View week = screen.findViewById(R.id.tv_week_list);
        week.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(week.isSelected());
    }
}
