package com.iqiyi.acg.biz.cartoon.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.activity.WeeklyUpdateListActivity;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The weekly update screen (route "iqiyi://router/comic/weekly_update_list"; nothing in the app
 * starts it yet) opens on the day its Intent names, with a page for each of the seven resource
 * slots, and a day tab turns to its page; without seven slots it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class WeeklyUpdateListActivityTest {

    private static Intent intent(String[] resources) {
        return new Intent(RuntimeEnvironment.getApplication(), WeeklyUpdateListActivity.class)
                .putExtra("resources", resources).putExtra("day", 2);
    }

    @Test
    public void opensOnTheNamedDayAndATabTurnsToItsDay() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        WeeklyUpdateListActivity screen = Robolectric.buildActivity(WeeklyUpdateListActivity.class,
                intent(new String[]{"1", "2", "3", "4", "5", "6", "7"})).setup().get();
        ViewPager pager = screen.findViewById(R.id.vp_popular);
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertTrue(screen.findViewById(R.id.tv_weekly_update3).isSelected());

        TextView last = screen.findViewById(R.id.tv_weekly_update7);
        last.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(6, pager.getCurrentItem());
        assertTrue(last.isSelected());
    }

    @Test
    public void closesWithoutSevenSlots() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        WeeklyUpdateListActivity screen = Robolectric.buildActivity(WeeklyUpdateListActivity.class,
                intent(new String[]{"1", "2"})).setup().get();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void marksTodayOnItsOwnTabWhereTheWeekStartsOnMonday() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            WeeklyUpdateListActivity screen = Robolectric.buildActivity(WeeklyUpdateListActivity.class,
                    intent(new String[]{"1", "2", "3", "4", "5", "6", "7"})).setup().get();
            // the tabs run from Monday to Sunday; today is taken in GMT+8
            int[] tabs = {R.id.tv_weekly_update1, R.id.tv_weekly_update2, R.id.tv_weekly_update3,
                    R.id.tv_weekly_update4, R.id.tv_weekly_update5, R.id.tv_weekly_update6, R.id.tv_weekly_update7};
            int today = (Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00")).get(Calendar.DAY_OF_WEEK) + 5) % 7;
            assertEquals("今", ((TextView) screen.findViewById(tabs[today])).getText().toString());
        } finally {
            Locale.setDefault(before);
        }
    }
}
