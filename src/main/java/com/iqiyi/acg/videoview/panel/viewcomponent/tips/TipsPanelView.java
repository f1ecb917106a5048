/*
 * View side of the tips panel, implemented by TipsPanelLayer. Center tips show until they are
 * hidden, bottom tips are shown, updated or refreshed by the bean's type, and setBottomVisible
 * clears the bottom layer.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.tips;

import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.bean.IPanelPieceBean;

public interface TipsPanelView {
    void setPresenter(TipsPanelControl presenter);

    void showCenterTips(IPanelPieceBean.ICenterTipsBean data);

    void updateBottomTips(IPanelPieceBean.IBottomTipsBean data);

    /**
     * 按getType刷新已创建的tips，未显示时重新显示
     */
    void refreshBottomTips(IPanelPieceBean.IBottomTipsBean data);

    void hideCenterTips(IPanelPieceBean.ICenterTipsBean data);

    void showBottomTips(IPanelPieceBean.IBottomTipsBean data);

    void setPlayerStateQuery(PlayerStateQuery query);

    /**
     * In TipsPanelLayer both values clear the bottom layer: true after a 500 ms fade, false at
     * once.
     */
    void setBottomVisible(boolean visible);

    void resetTrySee();
}
