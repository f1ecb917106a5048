/*
 * Connects one mask layer to a player view and an outside click listener. The constructor rejects
 * null arguments, registers itself as the layer's presenter and, when the layer exposes the
 * ad-block view contract, keeps it for renderWithData. show, hide and isShowing pass straight to
 * the layer. Every click id first hides the layer and then goes to the listener from
 * setClickListener; after release only the hiding happens.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.qimoadblock;

import com.iqiyi.video.qyplayersdk.util.Preconditions;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;

public class QimoAdBlockPresenter extends AbsPlayerMaskPresenter implements QimoAdBlockContract$IPresenter {
    private QimoAdBlockContract$IView mExpandView;
    private QYVideoView mQYVideoView;
    private IMaskLayerEventClickListener mListener;

    public QimoAdBlockPresenter(AbsPlayerMaskLayer adBlockInfoView, QYVideoView qyVideoView) {
        Preconditions.requireNonNull(adBlockInfoView,"AdBlockInfoView cannot be null");
        // mView is inherited from the base presenter and read by every other method here.
        mView = (AbsPlayerMaskLayer) adBlockInfoView;
        Preconditions.requireNonNull(qyVideoView,"QYVideoView cannot be null");
        mQYVideoView = (QYVideoView)qyVideoView;

        // Registering here lets the layer's click handlers reach onClickEvent as soon as the
        // presenter exists.
        mView.setPresenter(this);
        // A layer with another view contract leaves mExpandView null, so renderWithData does
        // nothing.
        if (mView.getIView() instanceof QimoAdBlockContract$IView) {
            mExpandView = (QimoAdBlockContract$IView) mView.getIView();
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
            mView.hide();
        }
    }

    @Override
    public void renderWithData() {
        if (mExpandView != null) {
            mExpandView.renderWithData();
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
    public void onClickEvent(int messageId) {
        // The id is not checked: 32, 33 and any other value hide the layer before the listener
        // runs.
        if (mView != null) {
            mView.hide();
        }

        if (mListener != null) {
            mListener.onClickEvent(messageId);
        }
    }

    @Override
    public void setClickListener(IMaskLayerEventClickListener clickListener) {
        this.mListener = clickListener;
    }

    @Override
    public void release() {
        // hide runs only while the layer is showing; the layer keeps this presenter, so later
        // clicks still hide it but reach no listener.
        if (mView != null && mView.isShowing()) {
            mView.hide();
        }

        mListener = null;
    }

    @Override
    public QimoAdBlockContract$IPresenter getIPresenter() {
        return this;
    }
}
