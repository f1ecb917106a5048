/*
 * Presenter side of the right-panel episode contract, adding the one call that switches playback
 * to a chosen episode.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.episode;

import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.RightPanelPresenter;
import com.iqiyi.dataloader.beans.video.EpisodeModel;

public interface EpisodeSelectionContract extends RightPanelPresenter {
    void changeEpisode(EpisodeModel episode);
}
