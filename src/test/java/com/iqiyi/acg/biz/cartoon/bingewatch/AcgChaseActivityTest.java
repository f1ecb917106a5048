package com.iqiyi.acg.biz.cartoon.bingewatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.acg.R;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;

import java.util.ArrayList;

/**
 * The comic / cartoon chase screen (route "iqiyi://router/comic/cartoon_chase", which the app's router
 * sends to the main screen's tab, so nothing starts it yet) opens on the comic tab, whose week opens
 * on today; the cartoon tab turns the pager, and the page chosen is kept for the next opening.
 */
@RunWith(RobolectricTestRunner.class)
public class AcgChaseActivityTest {

    @Test
    public void opensOnComicsAndKeepsTheChosenTab() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        // the app's settings outlive a test in the shared JVM: no page chosen earlier (the main tab's
        // chase page keeps it too)
        PluginSettings.getInstance(RuntimeEnvironment.getApplication()).remove2("LatestChasePosition");
        AcgChaseActivity screen = Robolectric.buildActivity(AcgChaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AcgChaseActivity.class)).setup().get();
        ViewPager pager = screen.findViewById(R.id.vp_rank);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        Fragment comics = screen.getSupportFragmentManager().getFragments().get(0);
        assertTrue(comics instanceof ChaseComicFragment);
        ViewPager week = comics.getView().findViewById(R.id.vp_rank);
        assertEquals(7, week.getAdapter().getCount());
        assertEquals(3, week.getCurrentItem());

        ((RadioGroup) screen.findViewById(R.id.topbar_items)).check(R.id.cartoon);
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());

        AcgChaseActivity again = Robolectric.buildActivity(AcgChaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AcgChaseActivity.class)).setup().get();
        assertEquals(1, ((ViewPager) again.findViewById(R.id.vp_rank)).getCurrentItem());
    }

    @Test
    public void aWeekKeepsItsSevenDaysWhenItsViewIsMadeAgain() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        AcgChaseActivity screen = Robolectric.buildActivity(AcgChaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AcgChaseActivity.class)).setup().get();
        FragmentManager fragments = screen.getSupportFragmentManager();
        for (Fragment week : new ArrayList<>(fragments.getFragments())) {
            // the pager detaches a page it leaves and attaches it again, which makes its view anew
            fragments.beginTransaction().detach(week).commitNow();
            fragments.beginTransaction().attach(week).commitNow();
            ViewPager days = week.getView().findViewById(R.id.vp_rank);
            assertEquals(7, days.getAdapter().getCount());
            assertEquals(3, days.getCurrentItem());
        }
    }
}
