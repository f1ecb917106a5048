/*
 * Listener a player takes through setPanelListener; besides lifecycle callbacks it receives
 * bottom-tip updates and the same updateBarrageConfig call the player declares.
 */
package com.iqiyi.acg.videoview.player;

import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.bean.IPanelPieceBean;

public interface PanelListener extends ActivityLifecycleListener {

    /**
     * 更新底部提示。
     * @param bottomTips 底部提示信息。
     */
    void onBottomTipsChanged(IPanelPieceBean.IBottomTipsBean bottomTips);

    void updateBarrageConfig(int i);
}
