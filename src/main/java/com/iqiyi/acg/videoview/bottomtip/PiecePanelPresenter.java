/*
 * Forwards panel requests to the tip view and sends purchase and player-teardown requests up to
 * the parent player presenter; it keeps no state beyond these references. The view arrives after
 * construction through setView, so a call made before that either does nothing or, in the methods
 * without a null check, needs the view to be present. The lifecycle and ad callbacks do nothing
 * here.
 */
package com.iqiyi.acg.videoview.bottomtip;

import androidx.annotation.Nullable;

import com.iqiyi.acg.videoview.bottomtip.bean.DefaultBeans;
import com.iqiyi.acg.videoview.bottomtip.bean.IPanelPieceBean$IBottomTipsBean;
import com.iqiyi.acg.videoview.player.IVideoPlayerContract$Presenter;
import com.iqiyi.acg.videoview.player.IVideoPlayerModel;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.model.BuyInfo;

public class PiecePanelPresenter implements PiecePanelContract$IPresenter{

    private PiecePanelContract$IView mPanelPieceView;
    private IVideoPlayerContract$Presenter mParent;
    private IVideoPlayerModel mVideoViewModel;

    public PiecePanelPresenter(IVideoPlayerContract$Presenter parent, IVideoPlayerModel videoViewModel) {
        mParent = parent;
        mVideoViewModel = videoViewModel;
    }

    @Override
    public void setView(PiecePanelContract$IView view) {
        mPanelPieceView = view;
    }

    @Override
    public void onActivityCreate() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public void updatePanelByPrepared() {
        if (mPanelPieceView != null) {
            // Drops any bottom tip at once, without a fade, when playback is prepared.
            mPanelPieceView.hideBottomTips(false);
        }
    }

    @Override
    public void showOrHideBufferTip(boolean show) {
        // Uses the same shared buffering bean for both show and hide; there is no null check here,
        // so setView must already have run.
        if (show) {
            mPanelPieceView.showCenterTips(DefaultBeans.CENTER_BUFFERING_BEAN);
        } else {
            mPanelPieceView.hideCenterTips(DefaultBeans.CENTER_BUFFERING_BEAN);
        }
    }

    @Override
    public void showBottomTips(IPanelPieceBean$IBottomTipsBean bean) {
        // Like updateBottomTips, this reaches the view directly, so setView must come first.
        mPanelPieceView.showBottomTips(bean);
    }

    @Override
    public void updateBottomTips(IPanelPieceBean$IBottomTipsBean bean) {
        mPanelPieceView.updateBottomTips(bean);
    }

    @Override
    public void hideBottomTips() {
        if (mPanelPieceView != null) {
            mPanelPieceView.hideBottomTips(false);
        }
    }

    @Override
    public void setPiecePanelInvoker(IPiecePanelInvoker invoker) {
        // Forwarded only if the view is already set; an invoker passed before setView is dropped,
        // so call setView first.
        if (mPanelPieceView != null) {
            mPanelPieceView.setPanelInvoker(invoker);
        }
    }

    @Override
    public void requestContentBuy(@Nullable IPlayerRequestCallBack<BuyInfo> requestCallBack) {
        // Purchase requests that start in a tip holder reach the parent player presenter here.
        mParent.requestContentBuy(requestCallBack);
    }

    @Override
    public void destroyVideoPlayer() {
        mParent.destroyVideoPlayer();
    }


    @Override
    public void onAdStartOrEnd(boolean isAdStart) {

    }

    @Override
    public void updateDolbyTipView(IPanelPieceBean$IBottomTipsBean bean) {
        if (mPanelPieceView != null) {
            mPanelPieceView.updateDolbyTipView(bean);
        }
    }

    @Override
    public void resetHasShowTrySeeOperation() {
        if (mPanelPieceView != null) {
            mPanelPieceView.resetHasShowTrySeeOperation();
        }
    }
}
