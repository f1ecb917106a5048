/*
 * Declares what the presenter may ask of the player view: the QYVideoView in use, the root view,
 * and the containers where portrait and landscape controls, piecemeal layers and the mask layer
 * are attached. It also reports whether controls are showing and exposes the view configuration.
 * QiyiVideoView forwards the setters here to its presenter.
 */
package com.iqiyi.acg.videoview.player;

import com.iqiyi.videoview.player.IMaskLayerComponentListener;

import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.videoview.IVideoView;
import com.iqiyi.acg.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

public interface IVideoPlayerContract$IView extends IVideoView<IVideoPlayerContract$Presenter> {
    void setQYVideoView(QYVideoView qyVideoView);

    void setVideoViewListener(VideoViewListener listener);

    QYVideoView getQYVideoView();

    View getQiyiVideoRootView();

    ViewGroup getAnchorPortraitControl();

    ViewGroup getAnchorLandscapeControl();

    ViewGroup getAnchorPiecemealLayerAbove();

    ViewGroup getAnchorPiecemealLayerBelow();

    ViewGroup getAnchorMaskLayerOverlying();

    boolean isControlPanelShowing();

    void setPlayerComponentClickListener(IPlayerComponentClickListener listener);

    /**
     * 遮罩层用户交互的监听
     * @param listener
     */
    void setMaskLayerComponentListener(IMaskLayerComponentListener listener);

    /**
     * In QiyiVideoView this is the view's own merged config, which configureVideoView fills one
     * slot at a time.
     */
    VideoViewConfig getVideoViewConfig();
}
