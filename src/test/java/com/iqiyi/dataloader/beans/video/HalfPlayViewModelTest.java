package com.iqiyi.dataloader.beans.video;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.iqiyi.acg.network.URLConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The half-screen player opens a video without an episode id from the player on its first online
 * episode.
 */
@RunWith(RobolectricTestRunner.class)
public class HalfPlayViewModelTest {

    private static EpisodeModel episode(String id, String status) {
        EpisodeModel episode = new EpisodeModel();
        episode.setEntity_id(id);
        episode.setAvailable_status(status);
        return episode;
    }

    @Before
    public void setUp() {
        // The view model makes its API with the home URL, which the app sets up at start.
        URLConstants.init(true);
    }

    @Test
    public void withoutAnEpisodeIdTheFirstOnlineEpisodePlays() {
        EpisodeModel online = episode("1", "ONLINE");
        EpisodeModel offline = episode("2", "OFFLINE");
        VideoDetailBean detail = new VideoDetailBean();
        detail.setAnimeId("100");
        detail.setEpisodes(new ArrayList<>(Arrays.asList(online, offline)));

        HalfPlayViewModel viewModel = new HalfPlayViewModel();
        viewModel.setVideoDetail(detail, null);

        assertSame(online, viewModel.episodeModelLiveData().getValue());
        assertTrue(online.isPlay());
        assertFalse(offline.isPlay());
    }
}
