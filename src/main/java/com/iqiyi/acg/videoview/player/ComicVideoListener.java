/*
 * Lets a player ask whether comic mode is on and report episode changes.
 */
package com.iqiyi.acg.videoview.player;

import com.iqiyi.dataloader.beans.video.EpisodeModel;

public interface ComicVideoListener {
    boolean isComicEnabled();

    void onEpisodeChanged(EpisodeModel episodeModel);
}
