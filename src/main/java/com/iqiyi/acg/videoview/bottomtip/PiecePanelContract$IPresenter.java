/*
 * Declares the presenter side of the tip panel contract: the player calls it to show, update or
 * hide bottom tips and the buffering indicator, and the view calls back into it for content
 * purchase, player teardown and Dolby tip refresh. It extends IActivityLifeCycle, so the panel
 * also receives the activity lifecycle callbacks.
 */
package com.iqiyi.acg.videoview.bottomtip;

import androidx.annotation.Nullable;

import com.iqiyi.acg.videoview.bottomtip.bean.IPanelPieceBean$IBottomTipsBean;
import com.iqiyi.acg.videoview.player.IActivityLifeCycle;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.model.BuyInfo;

public interface PiecePanelContract$IPresenter extends IActivityLifeCycle{

    /**
     * 在播放器初始化时持有View的调用
     */
    void setView(PiecePanelContract$IView view);

    /**
     * 播放器准备完成时重设提示面板
     */
    void updatePanelByPrepared();

    /**
     * 展示or隐藏缓冲动画
     */
    void showOrHideBufferTip(boolean show);

    /**
     * 显示底部提示
     */
    void showBottomTips(IPanelPieceBean$IBottomTipsBean bean);

    /**
     * 更新底部提示
     */
    void updateBottomTips(IPanelPieceBean$IBottomTipsBean bean);

    /**
     * 隐藏底部提示，在屏幕锁以及接收到其他事件时触发
     */
    void hideBottomTips();

    /**
     * 设置面板提示容器的一些方法，例如获取当前播放进度，定义这个方法是为了解耦Presenter和View之间的数据访问
     */
    void setPiecePanelInvoker(IPiecePanelInvoker invoker);

    /**
     * 请求购买数据，连接至player
     */
    void requestContentBuy(@Nullable IPlayerRequestCallBack<BuyInfo> requestCallBack);

    /**
     * 销毁播放器
     */
    void destroyVideoPlayer();

    /**
     * Told whether an ad is starting (true) or ending (false).
     */
    void onAdStartOrEnd(boolean isAdStart);

    /**
     * 杜比音轨点击按钮的变化
     */
    void updateDolbyTipView(IPanelPieceBean$IBottomTipsBean bean);
    /**
     * 重置试看动作
     * */
    void resetHasShowTrySeeOperation();
}
