package com.iqiyi.acg.videocomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.video.module.ModuleRegisterdownload;
import org.velreren.video.module.ModuleRegisterdownload_service;
import org.velreren.video.module.ModuleRegisterpassport;

import java.util.ArrayList;

/**
 * The vertical video page opens from the Intent that the video component's play routing builds for
 * VIDEO_TYPE 1, puts one pager page per episode of the loaded detail, and its episode panel takes
 * the first back press.
 */
@RunWith(RobolectricTestRunner.class)
public class VerticalVideoActivityTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        URLConstants.init(true);
        ModuleRegisterpassport.registerModules(app, app.getPackageName());
        ModuleRegisterdownload_service.registerModules(app, app.getPackageName());
        ModuleRegisterdownload.registerModules(app, app.getPackageName());
        March.start(app);
    }

    @After
    public void tearDown() {
        March.destroy();
    }

    private static EpisodeModel episode(String id) {
        EpisodeModel model = new EpisodeModel();
        model.setEntity_id(id);
        return model;
    }

    @Test
    public void theVerticalPageShowsTheEpisodesAndItsPanelTakesTheFirstBack() {
        Application app = RuntimeEnvironment.getApplication();
        // (as ComicVideoComponent.toVideoActivity fills it for VIDEO_TYPE 1 with no ORIGIN_FROM)
        Intent intent = new Intent(app, VerticalVideoActivity.class)
                .putExtra("VIDEO_TYPE", 1).putExtra("QIPU_ID", "2001").putExtra("ENTITY_ID", "3001")
                .putExtra("SEEK", 0).putExtra("LANDSCREEN", false);
        VerticalVideoActivity page = Robolectric.buildActivity(VerticalVideoActivity.class, intent).setup().get();
        View panel = page.findViewById(R.id.layout_right_video_vertical);
        assertFalse(page.isEpisodePanelShowing());

        VideoDetailBean detail = new VideoDetailBean();
        ArrayList<EpisodeModel> episodes = new ArrayList<>();
        episodes.add(episode("3001"));
        episodes.add(episode("3002"));
        detail.setEpisodes(episodes);
        page.queryVideoDetailSuccess(detail);
        ViewPager2 pager = page.findViewById(R.id.vp_content_video_vertical);
        assertEquals(2, pager.getAdapter().getItemCount());

        page.showEpisodePanel();
        assertEquals(View.VISIBLE, panel.getVisibility());
        page.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
