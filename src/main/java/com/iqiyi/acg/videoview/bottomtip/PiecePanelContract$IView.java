/*
 * Declares the view side of the tip panel: it draws bottom and center tip beans into their
 * containers, holds the invoker that tip holders use for playback state, and is linked to its
 * presenter through setPresenter. The presenter drives it, and it calls back into the presenter
 * for actions it cannot handle itself.
 */
package com.iqiyi.acg.videoview.bottomtip;

import com.iqiyi.acg.videoview.bottomtip.bean.IPanelPieceBean$IBottomTipsBean;
import com.iqiyi.acg.videoview.bottomtip.bean.IPanelPieceBean$ICenterTipsBean;

public interface PiecePanelContract$IView {
    /**
     * 在播放器初始化时持有Presenter的调用
     */
    void setPresenter(PiecePanelContract$IPresenter presenter);

    /**
     * 显示底部提示信息
     */
    void showBottomTips(IPanelPieceBean$IBottomTipsBean bean);

    /**
     * 更新底部提示信息
     */
    void updateBottomTips(IPanelPieceBean$IBottomTipsBean bean);
    /**
     * 隐藏底部提示信息
     */
    void hideBottomTips(boolean withAnim);

    /**
     * 显示中间提示信息
     */
    void showCenterTips(IPanelPieceBean$ICenterTipsBean bean);

    /**
     * 隐藏中间提示信息
     */
    void hideCenterTips(IPanelPieceBean$ICenterTipsBean bean);

    /**
     * 一些面板容器的一些方法，例如获取当前播放进度
     */
    void setPanelInvoker(IPiecePanelInvoker panelInvoker);

    /**
     * 重置试看动作
     */
    void resetHasShowTrySeeOperation();
    /**
     * Re-renders the Dolby tip from the bean instead of going through showBottomTips.
     */
    void updateDolbyTipView(IPanelPieceBean$IBottomTipsBean bean);
}
