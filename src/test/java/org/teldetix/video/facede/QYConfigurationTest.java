package org.teldetix.video.facede;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.teldetix.video.mode.PlayerGlobals;

/**
 * The player's global configuration: turning skip titles off makes the next player's control
 * config play titles and trailers; turning it on again skips them.
 */
@RunWith(RobolectricTestRunner.class)
public class QYConfigurationTest {

    @Test
    public void skipTitlesReachesTheNextPlayersControlConfig() {
        Application app = RuntimeEnvironment.getApplication();
        PlayerGlobals.appContext = app;

        QYConfiguration.builder(app).setEnableSkipTitles(false);
        QYPlayerControlConfig off = new QYPlayerControlConfig.Builder().build();
        assertFalse(off.isAutoSkipTitle());
        assertFalse(off.isAutoSkipTrailer());

        QYConfiguration.builder(app).setEnableSkipTitles(true);
        assertTrue(new QYPlayerControlConfig.Builder().build().isAutoSkipTitle());
    }
}
