/*
 * Callbacks for playback speed and episode changes, plus a query on whether barrage sending is
 * shown.
 */
package com.iqiyi.acg.videoview.player;

import com.iqiyi.dataloader.beans.video.EpisodeModel;

public interface ComicVideoListerner {
    void onChangeSpeed(int speed);

    void onChangeEpisode(EpisodeModel episodeModel);

    boolean isSendBarrageShow();
}
