/*
 * Presenter contract for the right-hand share panel, adding one call that closes it with
 * animation.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.share;

import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.RightPanelPresenter;

public interface IRightPanelSharePresenter extends RightPanelPresenter {
    /**
     * 关闭分享面板，带有消失动画
     */
    void hidePanelWithAnim();
}
