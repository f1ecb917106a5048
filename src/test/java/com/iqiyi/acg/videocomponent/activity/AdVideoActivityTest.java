package com.iqiyi.acg.videocomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodel.ad.AdVideoBean;
import com.iqiyi.acg.videocomponent.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.video.module.ModuleRegisterdownload;
import org.velreren.video.module.ModuleRegisterpassport;

/**
 * The rewarded ad video page: nothing in the app starts it, so it opens from the ad bean it reads
 * (AD_MODEL). The chapter unlocks only once the ad's task time has been played.
 */
@RunWith(RobolectricTestRunner.class)
public class AdVideoActivityTest {

    @Before
    public void setUp() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        // the modules the player's default adapters read, once an earlier test has installed them
        Application app = RuntimeEnvironment.getApplication();
        ModuleRegisterdownload.registerModules(app, app.getPackageName());
        ModuleRegisterpassport.registerModules(app, app.getPackageName());
    }

    private static AdVideoActivity open(long taskTime) {
        AdVideoBean ad = new AdVideoBean();
        ad.setVideoId("4001");
        ad.setAppName("app");
        ad.setTaskTime(taskTime);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdVideoActivity.class);
        intent.putExtra("AD_MODEL", ad);
        return Robolectric.buildActivity(AdVideoActivity.class, intent).setup().get();
    }

    @Test
    public void backBeforeTheTaskTimeKeepsThePage() {
        AdVideoActivity page = open(15000L);
        assertEquals("15秒后解锁章节", ((TextView) page.findViewById(R.id.txt_timer)).getText().toString());
        page.onBackPressed();
        assertFalse(page.isFinishing());
    }

    @Test
    public void backAfterTheTaskTimeUnlocksAndCloses() {
        AdVideoActivity page = open(0L);
        assertEquals("已解锁章节", ((TextView) page.findViewById(R.id.txt_timer)).getText().toString());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
