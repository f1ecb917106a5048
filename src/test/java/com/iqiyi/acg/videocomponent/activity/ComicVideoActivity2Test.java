package com.iqiyi.acg.videocomponent.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.widget.LandscapeTopWidget;
import com.iqiyi.acg.videoview.player.BadaPlayerContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The player test page (nothing in the app starts it) opens with its player and its settings, and
 * a setting sent with its custom box on puts the page's own bar on the player.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicVideoActivity2Test {

    @Test
    public void theSettingsPutThePagesOwnLandscapeTopBarOnThePlayer() {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        QyContext.bindContext(app);

        ComicVideoActivity2 page = Robolectric.buildActivity(ComicVideoActivity2.class,
                new Intent(app, ComicVideoActivity2.class)).setup().get();
        assertFalse(page.isFinishing());

        ((CheckBox) page.findViewById(R.id.enableCustomLandscapeTop)).setChecked(true);
        page.findViewById(R.id.btn_landscape_top_setting).performClick();
        BadaPlayerContainer player = page.findViewById(R.id.video_view);
        assertTrue(player.getVideoViewConfig().getLandscapeTopComponent() instanceof LandscapeTopWidget);
    }
}
