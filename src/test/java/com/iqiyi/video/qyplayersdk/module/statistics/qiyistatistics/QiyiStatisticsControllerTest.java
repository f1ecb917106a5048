package com.iqiyi.video.qyplayersdk.module.statistics.qiyistatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.statistics.event.ActivityPauseStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.BeginPlayVideoStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.EndPlayVideoExtStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.SendNotYetUpLoadStatisticsEvent;
import com.iqiyi.video.qyplayersdk.util.SharedPrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The play-time statistics follow the player's statistics events: a play paused with the page is
 * kept until it is sent, its end or the next upload sends it, and a play whose config refuses the
 * upload keeps nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class QiyiStatisticsControllerTest {
    private static final String SAVED = "qiyi_statistics_saved_end";

    private final Context context = RuntimeEnvironment.getApplication();
    private final PlayerInfo play = new PlayerInfo.Builder()
            .videoInfo(new PlayerVideoInfo.Builder().tvId("tv1").build()).build();

    private static BeginPlayVideoStatisticsEvent begin(PlayerInfo info) {
        return new BeginPlayVideoStatisticsEvent(null, info, 0L, false, null, null, 0, 0, null, false, null, "", null);
    }

    private String saved() {
        return SharedPrefsUtils.getString(context, SAVED, "");
    }

    @Test
    public void aPausedPlayIsKeptUntilItsEndOrTheNextUploadSendsIt() {
        QiyiStatisticsController statistics = new QiyiStatisticsController(context);
        statistics.onStatisticsEvent(begin(play));
        statistics.onStatisticsEvent(new ActivityPauseStatisticsEvent(play, 1000L, 60000L, 12000L, null));
        assertTrue(saved(), saved().contains("\"tvid\":\"tv1\"") && saved().contains("\"tm\":12000"));

        statistics.onStatisticsEvent(new SendNotYetUpLoadStatisticsEvent());
        assertEquals("", saved());

        statistics.onStatisticsEvent(new ActivityPauseStatisticsEvent(play, 2000L, 60000L, 13000L, null));
        statistics.onStatisticsEvent(new EndPlayVideoExtStatisticsEvent(play, 3000L, 60000L, 14000L, null,
                true, 0L, false, "", null, false, 0L, 1));
        assertEquals("", saved());
    }

    @Test
    public void aPlayWhoseConfigRefusesTheUploadKeepsNothing() {
        QiyiStatisticsController statistics = new QiyiStatisticsController(context);
        statistics.updateConfig(new QYPlayerStatisticsConfig.Builder().isNeedUploadQiyi(false).build());
        statistics.onStatisticsEvent(begin(play));
        statistics.onStatisticsEvent(new ActivityPauseStatisticsEvent(play, 1000L, 60000L, 12000L, null));
        assertEquals("", saved());
    }
}
