/*
 * Shared presenter that binds to a mask layer and a QYVideoView at construction and relays show,
 * hide, resize and click calls between them. Rendering pulls BuyInfo from the video view into the
 * layer's VIP contract view, which is cached only when the layer exposes that type. Layer clicks
 * come back through onClickEvent to the listener given by setClickListener. When the layer reports
 * its cast button shown, the presenter makes a stored one-time guide attempt and sends a pingback.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo;

import com.iqiyi.video.qyplayersdk.util.Preconditions;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.statistics.QYPlayerSDKPingBackTool;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public abstract class AbsPlayerVipMaskPresenter extends AbsPlayerMaskPresenter<AbsPlayerVipMaskContract$IPresenter> implements AbsPlayerVipMaskContract$IPresenter {
    private static String SP_KEY_CAST_BTN_FIRST_SHOW = "castInVipFirstShow";

    /**
     * Null when the layer's getIView is of another type, so each use below checks it first.
     */
    protected AbsPlayerVipMaskContract$IView mExpandView;
    protected QYVideoView mQYVideoView;
    protected IMaskLayerEventClickListener mClickListener;

    AbsPlayerVipMaskPresenter(AbsPlayerMaskLayer<AbsPlayerVipMaskContract$IView> view, QYVideoView clientView) {
        Preconditions.requireNonNull(view, "PlayerVipView cannot be null");
        mView = view;
        Preconditions.requireNonNull(clientView, "QYVideoView cannot be null");
        mQYVideoView = clientView;
        // Registering as the layer's presenter lets the layer's click handlers reach onClickEvent.
        mView.setPresenter(this);
        if (mView.getIView() instanceof AbsPlayerVipMaskContract$IView) {
            mExpandView = (AbsPlayerVipMaskContract$IView)mView.getIView();
        }
    }


    @Override
    public void show() {
        if (mView != null) {
            mView.show();
        }
    }

    @Override
    public void hide() {
        if (mView != null) {
            // Hides only a layer that reports itself showing, so repeated hide calls are no-ops.
            if (isShowing()) {
                mView.hide();
            }
        }
    }

    @Override
    public BuyInfo getBuyInfo() {
        if (null != mQYVideoView) {
            return mQYVideoView.getBuyInfo();
        }
        return null;
    }

    @Override
    public QYVideoView getVideoView() {
        return mQYVideoView;
    }

    @Override
    public void onCastBtnShow() {
        tryShowCastBtnFirstShowGuide();
        /**
         * 显示的时候进行借口上报
         */
        QYPlayerSDKPingBackTool.onCastBtnInVipMaskShow();
    }

    /**
     * 尝试展示一次引导
     * 为什么是尝试： mExpandView.showCastBtnFirstShowGuide() 不一定保证展示
     */
    private void tryShowCastBtnFirstShowGuide() {
        // The flag in the qiyi_video_sp store defaults to true and is set to false right after the
        // attempt, even when mExpandView is null or the view shows nothing, so the guide is never
        // retried.
        if (SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext, SP_KEY_CAST_BTN_FIRST_SHOW, true, "qiyi_video_sp")) {
            if(mExpandView != null){
                mExpandView.showCastBtnFirstShowGuide();
            }
            SharedPreferencesFactory.set(PlayerGlobalStatus.playerGlobalContext, SP_KEY_CAST_BTN_FIRST_SHOW, false, "qiyi_video_sp");
        }
    }

    @Override
    public void renderWithData() {
        if(null != mQYVideoView && mExpandView != null){
            BuyInfo data = mQYVideoView.getBuyInfo();
            mExpandView.renderWithData(data);
        }
    }

    @Override
    public boolean isShowing() {
        if (mView != null) {
            return mView.isShowing();
        }
        return false;
    }

    @Override
    public void onClickEvent(int eventId) {
        // Clicks are dropped until a listener is set, and again after release clears it.
        if (mClickListener != null) {
            mClickListener.onClickEvent(eventId);
        }
    }

    @Override
    public void setClickListener(IMaskLayerEventClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public AbsPlayerVipMaskContract$IPresenter getIPresenter() {
        return this;
    }

    @Override
    public void onScreenSizeChanged(boolean isPortrait, int width, int height) {
        if (mView != null) {
            mView.onScreenSizeChanged(isPortrait, width, height);
        }
    }

    @Override
    public void release() {
        // Only the video view and listener are cleared; mView stays set, so show and isShowing
        // still reach the layer, while getBuyInfo returns null and renderWithData does nothing.
        if (mView != null && mView.isShowing()) {
            mView.hide();
        }
        mClickListener = null;
        mQYVideoView = null;
    }
}
