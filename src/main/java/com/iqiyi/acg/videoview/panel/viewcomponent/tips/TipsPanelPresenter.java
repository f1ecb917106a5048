/*
 * A thin presenter that forwards tip commands to a TipsPanelView and sends buy-info and release
 * requests to the VideoPlayerController. setView must be called before refreshBottomTips,
 * setBufferingVisible and showBottomTips, which use the view without a null check. The other view
 * calls are skipped silently while the view is null. Panel visibility and the lifecycle callbacks
 * do nothing here.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.tips;

import androidx.annotation.Nullable;

import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.bean.DefaultBeans;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.bean.IPanelPieceBean;
import com.iqiyi.acg.videoview.player.VideoPlayerController;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.model.AbsBuyInfo;

public class TipsPanelPresenter implements TipsPanelControl {
    private VideoPlayerController player;
    private TipsPanelView view;

    public TipsPanelPresenter(VideoPlayerController player) {
        this.player = player;
    }

    @Override
    public void setView(TipsPanelView view) {
        this.view = view;
    }

    /**
     * 更新弹窗text信息
     */
    @Override
    public void updateBottomTips(IPanelPieceBean.IBottomTipsBean pieceBean) {
        if (view != null) {
            view.updateBottomTips(pieceBean);
        }
    }

    @Override
    public void refreshBottomTips(IPanelPieceBean.IBottomTipsBean pieceBean) {
        // Unlike updateBottomTips, this call has no null check on view.
        view.refreshBottomTips(pieceBean);
    }

    /**
     * Both branches use DefaultBeans.CENTER_BUFFERING_BEAN. In TipsPanelLayer, hiding empties the
     * whole center layer whatever bean is passed.
     */
    @Override
    public void setBufferingVisible(boolean isBufferingShow) {
        if (isBufferingShow) {
            view.showCenterTips(DefaultBeans.CENTER_BUFFERING_BEAN);
        } else {
            view.hideCenterTips(DefaultBeans.CENTER_BUFFERING_BEAN);
        }
    }

    /**
     * In TipsPanelLayer, false removes the bottom tip at once, without a fade; hidePanel does the
     * same.
     */
    @Override
    public void hideBottomTips() {
        if (view != null) {
            view.setBottomVisible(false);
        }
    }

    @Override
    public void setAdPlaying(boolean adPlaying) {
        // The tips shown before the ad are gone once it starts; the next tips come after it.
        if (adPlaying) {
            hideBottomTips();
        }
    }

    /**
     * The flag is ignored; bottom tips appear only through the show, update and refresh calls.
     */
    @Override
    public void setPanelVisible(boolean visible) {
    }

    @Override
    public void hidePanel() {
        if (view != null) {
            view.setBottomVisible(false);
        }
    }

    @Override
    public void showBottomTips(IPanelPieceBean.IBottomTipsBean data) {
        view.showBottomTips(data);
    }

    /**
     * Dropped if it arrives before setView, because it is only passed on to the view.
     */
    @Override
    public void setPlayerStateQuery(PlayerStateQuery query) {
        if (view != null) {
            view.setPlayerStateQuery(query);
        }
    }

    @Override
    public void requestBuyInfo(@Nullable IPlayerRequestCallBack<AbsBuyInfo> callback) {
        player.requestBuyInfo(callback);
    }

    /**
     * None of the ActivityLifecycleListener callbacks need any work here.
     */
    @Override
    public void onActivityCreate() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityDestroy() {

    }

    /**
     * Releases the player itself, not only the view; TipsPanelLayer's onTipAction reaches this
     * method.
     */
    @Override
    public void release() {
        player.release();
    }

    @Override
    public void resetTrySee() {
        if (view != null) {
            view.resetTrySee();
        }
    }
}
