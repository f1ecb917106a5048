package com.iqiyi.acg.biz.cartoon.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.application.AcgTinkerApplication;
import com.iqiyi.acg.biz.cartoon.splash.FirstStartTest;
import com.iqiyi.acg.comichome.ComicHomeFragment;
import com.iqiyi.acg.historycomponent.HistoryAndDownloadActivity;
import com.iqiyi.acg.rn.biz.activity.ComicRnBaseActivity;
import com.iqiyi.acg.usercenter.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The main screen as the first start opens it: each cell of the bottom bar, clicked in turn, shows
 * its tab's fragment (the comic home with the tabs of its bundled operation data, the mine page with
 * the rows of its function list, whose settings row opens its RN page), with the manifest checked: an
 * activity that the manifest does not declare fails to start. It runs in a JVM of its own, as
 * FirstStartTest does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AcgTinkerApplication.class)
public class MainTabsTest {

    @Test
    public void eachBottomBarCellShowsItsTab() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The mine tab's once-a-day login prompt counts as shown today: it starts login from a
        // background answer at no fixed time, which could come after a row's own start.
        PluginSettings.getInstance(RuntimeEnvironment.getApplication())
                .putLong2("last_pop_login_time", System.currentTimeMillis());
        ComicsMainActivity main = Robolectric.buildActivity(ComicsMainActivity.class,
                FirstStartTest.agreeToTheTerms()).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ViewGroup bar = main.findViewById(R.id.main_bottom_bar);
        assertEquals(5, bar.getChildCount());
        for (int i = 0; i < bar.getChildCount(); i++) {
            MainMenuItemView cell = (MainMenuItemView) bar.getChildAt(i);
            cell.performClick();
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            String tab = cell.getMenuItem().getTag();
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag(tab);
            assertNotNull(tab + " is added", shown);
            assertTrue(tab + " shows", shown.isVisible() && shown.getView().getHeight() > 0);
            if (shown.getClass() == ComicHomeFragment.class) {
                assertTrue("the comic home shows its tabs", ((ComicHomeFragment) shown).getTabCount() > 0);
            }
            if (shown.getClass() == MineFragment.class) {
                RecyclerView rows = (RecyclerView) shown.getChildFragmentManager()
                        .findFragmentById(R.id.fragment_function).getView();
                assertEquals("the mine page shows its function rows", 10, rows.getChildCount());
                assertTrue(rows.getHeight() > 0);
                assertEquals("设置", ((TextView) rows.getChildAt(9).findViewById(R.id.tv_title_function)).getText().toString());
                while (shadowOf(main).getNextStartedActivity() != null) {
                    // what the tabs started before the click
                }
                rows.getChildAt(1).performClick();
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                assertEquals("its history row opens the history", HistoryAndDownloadActivity.class.getName(),
                        shadowOf(main).getNextStartedActivity().getComponent().getClassName());
                rows.getChildAt(9).performClick();
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                assertEquals("its settings row opens the RN settings page", ComicRnBaseActivity.class.getName(),
                        shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }
}
