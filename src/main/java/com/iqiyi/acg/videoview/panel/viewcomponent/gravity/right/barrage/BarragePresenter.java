/*
 * Presenter for the barrage panel, adding one call that passes a changed-setting flag onward.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.barrage;

import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.RightPanelPresenter;

public interface BarragePresenter extends RightPanelPresenter {
    void updateBarrageConfig(int what);
}
