/*
 * View side of the right-panel episode contract, typed to EpisodeSelectionContract as its
 * presenter.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.episode;

import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.IRightPanelCommonView;

public interface RightPanelEpisodeContract$IView extends IRightPanelCommonView<EpisodeSelectionContract> {
}
