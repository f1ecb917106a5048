package com.iqiyi.video.qyplayersdk.view.masklayer.playerloading;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.util.Preconditions;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;

/**
 * Drives the loading layer: it shows the title of the video that QYVideoView is loading (the
 * video's own, else its album's) and hands the layer's clicks to the page's listener.
 */
public class PlayerLoadingPresenter extends AbsPlayerMaskPresenter<PlayerLoadingPresenter> {
    private QYVideoView mQYVideoView;
    private PlayerLoadingContract$IView mExpandView;
    private IMaskLayerEventClickListener mClickListener;

    public PlayerLoadingPresenter(AbsPlayerMaskLayer<PlayerLoadingContract$IView> maskLayer, QYVideoView qyVideoView) {
        Preconditions.requireNonNull(maskLayer, "PlayerLoadingLayer cannot be null");
        mView = maskLayer;
        Preconditions.requireNonNull(qyVideoView, "QYVideoView cannot be null");
        mQYVideoView = qyVideoView;
        mView.setPresenter(this);
        mExpandView = maskLayer.getIView();
    }

    @Override
    public PlayerLoadingPresenter getIPresenter() {
        return this;
    }

    @Override
    public void renderWithData() {
        if (mExpandView == null) {
            return;
        }
        String title = null;
        PlayerInfo playerInfo = mQYVideoView != null ? mQYVideoView.getNullablePlayerInfo() : null;
        if (playerInfo != null) {
            if (playerInfo.getVideoInfo() != null) {
                title = playerInfo.getVideoInfo().getTitle();
            }
            if ((title == null || title.isEmpty()) && playerInfo.getAlbumInfo() != null) {
                title = playerInfo.getAlbumInfo().getTitle();
            }
        }
        mExpandView.renderWithData(title);
    }

    @Override
    public void onClickEvent(int eventCode) {
        if (mClickListener != null) {
            mClickListener.onClickEvent(eventCode);
        }
    }

    @Override
    public void setClickListener(IMaskLayerEventClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public void release() {
        super.release();
        mClickListener = null;
    }
}
