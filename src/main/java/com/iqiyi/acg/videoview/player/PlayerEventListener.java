package com.iqiyi.acg.videoview.player;

import com.iqiyi.acg.videocomponent.model.EpisodeModel;

/**
 * The episode questions a page answers its player: whether a next episode follows, and the next
 * episode to play.
 */
public interface PlayerEventListener {
    boolean hasNextEpisode();

    void onPlayNextEpisode(EpisodeModel nextEpisode);
}
