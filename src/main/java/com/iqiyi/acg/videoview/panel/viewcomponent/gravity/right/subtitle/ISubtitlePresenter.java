/*
 * Declares what the subtitle right panel view needs from its presenter: the player's subtitle
 * info, switching the subtitle, and closing the panel with an animation.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.subtitle;

import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.RightPanelPresenter;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;

public interface ISubtitlePresenter extends RightPanelPresenter{
    SubtitleInfo getSubtitleInfo();

    void changeSubtitle(Subtitle subtitle);

    void hidePanelWithAnim();
}
