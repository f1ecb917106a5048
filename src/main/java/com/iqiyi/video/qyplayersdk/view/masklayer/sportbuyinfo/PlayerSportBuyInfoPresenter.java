/*
 * Ties a sport buy-info mask layer to a video view and relays the layer's tap codes to an outside
 * click listener. The constructor rejects null arguments and registers itself on the layer so the
 * layer can call back into it. setClickListener must be called before any tap reaches
 * onClickEvent. show, hide and isShowing delegate to the layer, and isShowing reports false
 * without one. release hides the layer if it is visible and drops the listener and video view.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.sportbuyinfo;

import com.iqiyi.video.qyplayersdk.util.Preconditions;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;

public class PlayerSportBuyInfoPresenter extends AbsPlayerMaskPresenter implements PlayerSportBuyInfoContract$IPresenter {

    private IMaskLayerEventClickListener mClickListener;

    private QYVideoView mQYVideoView;

    public PlayerSportBuyInfoPresenter(AbsPlayerMaskLayer msgLayer, QYVideoView videoView) {
        Preconditions.requireNonNull(msgLayer, "SportButInfoView cannot be null");
        mView = msgLayer;
        Preconditions.requireNonNull(videoView, "QYVideoView cannot be null");
        mQYVideoView = videoView;
        mView.setPresenter(this);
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
            mView.hide();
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
    public void onClickEvent(int clickEvent) {
        // Passes the code through unchanged, for example 30 from the buy row or 19 from the login
        // row.
        mClickListener.onClickEvent(clickEvent);
    }

    @Override
    public void setClickListener(IMaskLayerEventClickListener l) {
        mClickListener = l;
    }

    @Override
    public void renderWithData() {

    }

    @Override
    public void release() {
        if (mView != null && mView.isShowing()) {
            mView.hide();
        }
        mClickListener = null;
        mQYVideoView = null;
    }

    @Override
    public PlayerSportBuyInfoContract$IPresenter getIPresenter() {
        return this;
    }
}
