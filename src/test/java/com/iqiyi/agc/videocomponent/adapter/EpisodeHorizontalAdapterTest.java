package com.iqiyi.agc.videocomponent.adapter;

import static org.junit.Assert.assertEquals;

import com.iqiyi.agc.videocomponent.model.EpisodeModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The comic video page's row of episodes.
 */
@RunWith(RobolectricTestRunner.class)
public class EpisodeHorizontalAdapterTest {

    @Test
    public void givingTheSameListAgainKeepsItsEpisodes() {
        List<EpisodeModel> episodes = new ArrayList<>();
        episodes.add(new EpisodeModel());
        episodes.add(new EpisodeModel());
        EpisodeHorizontalAdapter adapter = new EpisodeHorizontalAdapter();
        adapter.setEpisodes(episodes);

        adapter.setEpisodes(episodes);

        assertEquals(2, episodes.size());
        assertEquals(2, adapter.getItemCount());
    }
}
