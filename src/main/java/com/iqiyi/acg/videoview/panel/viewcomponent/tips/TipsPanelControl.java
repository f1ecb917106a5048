/*
 * Presenter contract for the tips panel. It receives its TipsPanelView through setView and
 * forwards bottom-tip, buffering and try-see commands to it. It also relays buy-info requests from
 * tip holders and inherits the activity lifecycle callbacks.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.tips;

import androidx.annotation.Nullable;

import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.bean.IPanelPieceBean;
import com.iqiyi.acg.videoview.player.ActivityLifecycleListener;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.model.AbsBuyInfo;

public interface TipsPanelControl extends ActivityLifecycleListener {
    /**
     * 设置view
     */
    void setView(TipsPanelView view);

    void updateBottomTips(IPanelPieceBean.IBottomTipsBean bean);

    /**
     * Unlike updateBottomTips, TipsPanelLayer acts here only for a tip type whose view it has
     * already created.
     */
    void refreshBottomTips(IPanelPieceBean.IBottomTipsBean bean);

    /**
     * 设置缓冲中
     */
    void setBufferingVisible(boolean visible);

    /**
     * 显示底部tips
     */
    void showBottomTips(IPanelPieceBean.IBottomTipsBean pieceBean);

    /**
     * 面板控制，关闭
     */
    void hidePanel();

    /**
     * 面板控制，显示
     */
    void setPanelVisible(boolean needDelay);

    void resetTrySee();

    void hideBottomTips();

    /**
     * An ad starts (true) or ends (false) playing: the bottom tips do not stay over an ad.
     */
    void setAdPlaying(boolean adPlaying);

    /**
     * 释放
     */
    void release();

    /**
     * 查询播放器的数据
     */
    void setPlayerStateQuery(PlayerStateQuery query);
    /**
     * The callback may be null; TipsPanelPresenter passes it to the player unchanged.
     */
    void requestBuyInfo(@Nullable IPlayerRequestCallBack<AbsBuyInfo> callback);
}
