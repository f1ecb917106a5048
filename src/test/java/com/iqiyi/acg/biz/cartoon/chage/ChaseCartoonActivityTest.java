package com.iqiyi.acg.biz.cartoon.chage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.activity.ChaseCartoonActivity;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;

/**
 * The week's chase screen (route "iqiyi://router/comic/cartoon_chase"; the app's router sends that
 * name to the main screen's tab, so nothing starts it yet) opens on today, the middle of seven
 * day pages, and a day tab turns to its page.
 */
@RunWith(RobolectricTestRunner.class)
public class ChaseCartoonActivityTest {

    @Test
    public void opensOnTodayAndATabTurnsToItsDay() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        ChaseCartoonActivity screen = Robolectric.buildActivity(ChaseCartoonActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChaseCartoonActivity.class)).setup().get();
        ViewPager pager = screen.findViewById(R.id.vp_rank);
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals(3, pager.getCurrentItem());
        assertEquals("今", ((TextView) screen.findViewById(R.id.time_title3)).getText().toString());

        TextView first = screen.findViewById(R.id.time_title0);
        first.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(first.isSelected());
    }
}
