package com.iqiyi.video.qyplayersdk.player.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.teldetix.video.mode.PlayerGlobals;

/**
 * A page updates the player's config in parts (as QYVideoView does when a video must not send
 * its VV pingback): the parts it sets replace the player's, the rest keep their values, and only
 * the observers of a part that changed are told.
 */
@RunWith(RobolectricTestRunner.class)
public class QYPlayerConfigRepertoryTest {

    @Before
    public void setUp() {
        PlayerGlobals.appContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aPartialUpdateReplacesOnlyItsPartAndTellsOnlyItsObservers() {
        QYPlayerConfigRepertory repertory = new QYPlayerConfigRepertory();
        QYPlayerConfig before = repertory.getQYPlayerConfig();
        assertTrue(before.getStatisticsConfig().isNeedUploadVV());

        final List<QYPlayerStatisticsConfig> statistics = new ArrayList<>();
        final List<QYPlayerADConfig> ads = new ArrayList<>();
        repertory.registerStaticsConfigObserver(new IQYPlayerStatisticsConfigObserver() {
            @Override
            public void notifyConfigChanged(QYPlayerStatisticsConfig config) {
                statistics.add(config);
            }
        });
        repertory.registerADConfigObserver(new IQYPlayerADConfigObserver() {
            @Override
            public void notifyConfigChanged(QYPlayerADConfig config) {
                ads.add(config);
            }
        });
        // registering pushes the current value at once
        assertEquals(1, statistics.size());
        assertEquals(1, ads.size());

        QYPlayerStatisticsConfig noVV = new QYPlayerStatisticsConfig.Builder()
                .copyFrom(before.getStatisticsConfig()).isNeedUploadVV(false).build();
        repertory.updateQYPlayerConfig(new QYPlayerConfig.Builder().statisticsConfig(noVV).build());

        QYPlayerConfig after = repertory.getQYPlayerConfig();
        assertFalse(after.getStatisticsConfig().isNeedUploadVV());
        assertTrue(after.getStatisticsConfig().isNeedUploadNewVV());
        assertSame(before.getAdConfig(), after.getAdConfig());
        assertSame(before.getControlConfig(), after.getControlConfig());
        assertEquals(2, statistics.size());
        assertSame(noVV, statistics.get(1));
        assertEquals(1, ads.size());

        // the same value again changes nothing for the observers
        QYPlayerStatisticsConfig sameAgain = new QYPlayerStatisticsConfig.Builder().copyFrom(noVV).build();
        repertory.updateQYPlayerConfig(new QYPlayerConfig.Builder().statisticsConfig(sameAgain).build());
        assertEquals(2, statistics.size());
    }
}
