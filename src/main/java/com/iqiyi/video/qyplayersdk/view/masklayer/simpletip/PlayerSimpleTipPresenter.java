/*
 * Drives the simple tip layer for a player view. The constructor rejects null arguments and
 * registers itself as the layer's presenter, so the layer's back button reaches onClickEvent. show
 * and hide pass to the layer. Click id 1 hides the layer, stops playback and then tells the
 * listener, while every other id is ignored. renderWithData and release do nothing, so the
 * listener stays set after release.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.simpletip;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.util.Preconditions;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;

public class PlayerSimpleTipPresenter extends AbsPlayerMaskPresenter implements PlayerSimpleTipContract$IPresenter{
    private QYVideoView mQYVideoView;
    private IMaskLayerEventClickListener mClickListener;

    public PlayerSimpleTipPresenter(@NonNull AbsPlayerMaskLayer view, QYVideoView videoView) {
        Preconditions.requireNonNull(view,"PlayerSimpleTipView cannot be null");
        mView = view;
        Preconditions.requireNonNull(videoView, "QYVideoVIew cannot be null");
        mQYVideoView = videoView;
        // Registering here is what links the layer's back button to onClickEvent.
        mView.setPresenter(this);
    }

    @Override
    public void show() {
        if(mView != null) {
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

    }

    @Override
    public boolean isShowing() {
        // Relies on the constructor having set mView from a non-null layer.
        return mView.isShowing();
    }

    @Override
    public void onClickEvent(int messageId) {
        // back button: close the tip and stop playback
        if (messageId == 1) {
            if (mView != null) {
                mView.hide();
            }

            if (mQYVideoView != null) {
                // Playback stops before the listener hears id 1, so the listener runs with the
                // player already stopped.
                mQYVideoView.stopPlayback(true);
            }

            if (mClickListener != null) {
                mClickListener.onClickEvent(messageId);
            }
        }
    }

    @Override
    public void setClickListener(IMaskLayerEventClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    @Override
    public void onScreenSizeChanged(boolean isLandscape, int width, int height) {
        // Defers entirely to the base presenter and adds no size handling of its own.
        super.onScreenSizeChanged(isLandscape , width , height);
    }

    @Override
    public void release() {

    }

    @Override
    public PlayerSimpleTipContract$IPresenter getIPresenter() {
        return this;
    }


}
