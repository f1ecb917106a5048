package com.iqiyi.agc.videocomponent.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.agc.videocomponent.R;
import com.iqiyi.agc.videocomponent.widget.ComicVideoView;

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

/**
 * The comic video page opens from its Intent (title, episode, seek, landscape) with its player view shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicVideoActivityTest {

    @Before
    public void setUp() {
        // (as ComicsApplication and the app's image loader do; SoLoader's test mode)
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        URLConstants.init(true);
        Application app = RuntimeEnvironment.getApplication();
        ModuleRegisterpassport.registerModules(app, app.getPackageName());
        ModuleRegisterdownload_service.registerModules(app, app.getPackageName());
        ModuleRegisterdownload.registerModules(app, app.getPackageName());
        March.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        March.destroy();
    }

    @Test
    public void thePageOpensWithItsPlayer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicVideoActivity.class)
                .putExtra("QIPU_ID", "2001").putExtra("ENTITY_ID", "3001").putExtra("SEEK", 12)
                .putExtra("LANDSCREEN", false);
        ComicVideoActivity page = Robolectric.buildActivity(ComicVideoActivity.class, intent).setup().get();
        View player = page.findViewById(R.id.comic_video_view);
        assertTrue(player instanceof ComicVideoView);
        assertTrue(player.getVisibility() == View.VISIBLE);
        assertFalse(page.isFinishing());
    }
}
