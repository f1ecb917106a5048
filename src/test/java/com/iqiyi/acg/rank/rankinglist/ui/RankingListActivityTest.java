package com.iqiyi.acg.rank.rankinglist.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.rank.R;
import com.iqiyi.acg.rank.rankinglist.viewmodel.RankTypeViewModel;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ranking list opens from the Intent that the rank component sends through March: action "4"
 * (the cartoon ranks' list 37) shows the cartoon page; a request with no action opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingListActivityTest {

    @Before
    public void setUp() {
        // (as ComicsApplication and the app's image loader do; no native libraries here: SoLoader's test mode)
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theRankActionOpensTheRankingListOnItsPage() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        March.newRequest("rank_component", caller, "4").setParams(new Bundle()).build().run();

        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(RankingListActivity.class.getName(), intent.getComponent().getClassName());

        // (created and resumed, not laid out: the pages' SmartRefreshLayout needs android.support classes on attach)
        RankingListActivity screen = Robolectric.buildActivity(RankingListActivity.class, intent)
                .create().start().resume().get();
        ViewPager pager = screen.findViewById(R.id.vp_content_rank);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("37", new ViewModelProvider(screen).get(RankTypeViewModel.class).getTypeName());
    }

    @Test
    public void aRequestWithNoActionOpensNothing() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        March.newRequest("rank_component", caller, "").setParams(new Bundle()).build().run();

        assertNull(shadowOf(caller).getNextStartedActivity());
    }
}
