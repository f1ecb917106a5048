package com.iqiyi.acg.biz.cartoon.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.iqiyi.acg.R;
import com.iqiyi.acg.application.AcgTinkerApplication;
import com.iqiyi.acg.biz.cartoon.splash.FirstStartTest;
import com.iqiyi.acg.comichome.ComicHomeFragment;
import com.iqiyi.acg.searchcomponent.AcgSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The home's search bar on the main screen as the first start opens it: a tap opens the search
 * page. It runs in a JVM of its own, as FirstStartTest does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AcgTinkerApplication.class)
public class HomeSearchBarTest {

    @Test
    public void theHomeSearchBarOpensTheSearchPage() throws Exception {
        ComicsMainActivity main = Robolectric.buildActivity(ComicsMainActivity.class,
                FirstStartTest.agreeToTheTerms()).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ViewGroup bar = main.findViewById(R.id.main_bottom_bar);
        Fragment home = null;
        for (int i = 0; i < bar.getChildCount() && home == null; i++) {
            MainMenuItemView cell = (MainMenuItemView) bar.getChildAt(i);
            cell.performClick();
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag(cell.getMenuItem().getTag());
            if (shown instanceof ComicHomeFragment) {
                home = shown;
            }
        }
        assertNotNull("a cell shows the comic home", home);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start opened before the tap
        }
        home.getView().findViewById(R.id.tv_home_search).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull("the search bar opens a page", started);
        assertEquals(AcgSearchActivity.class.getName(), started.getComponent().getClassName());
    }
}
