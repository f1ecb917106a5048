package com.iqiyi.acg.videocomponent.iface;

import com.iqiyi.dataloader.beans.video.EpisodeModel;

/**
 * Player events the viewer page hears: an episode tapped, a refresh, the player prepared.
 */
public interface VideoActions {
    void onEpisodeClicked(EpisodeModel episode);

    void onVideoRefresh();

    void onPlayerPrepared();
}
