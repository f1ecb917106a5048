/*
 * Connects the unlock layer to the video view and relays its clicks. The constructor checks both
 * arguments, stores them and registers itself on the layer. Every click code is passed unchanged
 * to the listener set through setClickListener, with no playback action of its own. Screen size
 * changes are forwarded to the layer, which resends its pingback, and release hides the layer and
 * drops both the listener and the video view.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playerunlock;

import com.iqiyi.video.qyplayersdk.util.Preconditions;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;

public class PlayerUnlockPresenter extends AbsPlayerMaskPresenter implements PlayerUnlockContract.IPresenter {
    private QYVideoView mQYVideoView;
    private IMaskLayerEventClickListener mClickListener;

    public PlayerUnlockPresenter(AbsPlayerMaskLayer maskLayer, QYVideoView videoView) {
        Preconditions.requireNonNull(maskLayer, "SportButInfoView cannot be null");
        mView = maskLayer;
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

    /**
     * Has nothing to render; the layer's content is fixed once initView runs.
     */
    public void renderWithData() {
    }

    public boolean isShowing() {
        if (mView != null) {
            return mView.isShowing();
        }
        return false;
    }


    @Override
    public void onClickEvent(int maskLayerType) {
        // Clicks that arrive with no listener set, or after release, are dropped.
        if (mClickListener != null) {
            mClickListener.onClickEvent(maskLayerType);
        }
    }


    public void setClickListener(IMaskLayerEventClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public void onScreenSizeChanged(boolean isLandscape, int viewportWidth, int viewportHeight) {
        if(mView != null) {
            mView.onScreenSizeChanged(isLandscape, viewportWidth,viewportHeight);
        }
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
    public Object getIPresenter() {
        return (PlayerUnlockContract.IPresenter) this;
    }
}
