/*
 * Connects the play-failure layer to the video view. It registers itself on the layer, pulls error
 * data from the video view's mask-layer data source when asked to render, and turns layer clicks
 * into playback actions. Code 1, the back click, stops playback before the click is forwarded to
 * any listener set through setClickListener. release hides a shown layer and drops the listener.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playerror;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.util.Preconditions;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.MaskLayerDataSource;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;

public class PlayErrorPresenter extends AbsPlayerMaskPresenter<PlayErrorContract.IPresenter> implements PlayErrorContract.IPresenter
{
    /**
     * Set only when the layer's getIView result implements the play-error view; otherwise
     * renderWithData does nothing.
     */
    private PlayErrorContract.IView mExpandView;
    private QYVideoView mQYVideoView;
    private IMaskLayerEventClickListener mClickListener;

    public PlayErrorPresenter(@NonNull AbsPlayerMaskLayer maskLayer, QYVideoView videoView)
    {
        Preconditions.requireNonNull(maskLayer, "PlayErrorView cannot be null");
        mView = maskLayer;
        Preconditions.requireNonNull(videoView, "QYVideoView cannot be null");
        mQYVideoView = videoView;
        // Registration has to happen here, because the layer forwards its clicks to whatever
        // presenter it holds.
        mView.setPresenter(this);
        if (mView.getIView() instanceof PlayErrorContract.IView) {
            mExpandView = (PlayErrorContract.IView) mView.getIView();
        }
    }

    @Override
    public void show()
    {
        if(mView != null)
        {
            mView.show();
        }
    }

    @Override
    public void hide()
    {
        if(mView != null)
        {
            mView.hide();
        }
    }

    /**
     * 取得数据进行渲染层级
     */
    public void renderWithData()
    {
        MaskLayerDataSource dataSource = mQYVideoView.getMaskLayerDataSource();
        if(mExpandView != null)
        {
            // The first error object takes priority; the second is rendered only when the first is
            // null, and nothing is rendered when both are null.
            if (dataSource.getPlayerErrorData() != null) {
                mExpandView.renderWithData(dataSource.getPlayerErrorData());
            } else if (dataSource.getPlayerErrorV2Data() != null) {
                mExpandView.renderWithDataV2(dataSource.getPlayerErrorV2Data());
            }
        }
    }

    public boolean isShowing()
    {
        if(mView != null)
        {
            return mView.isShowing();
        }
        return false;
    }


    @Override
    public void onClickEvent(int maskLayerType)
    {
        // 1: back click
        if(maskLayerType == 1)
        {
            // Playback is stopped before the listener is notified; every other code is only
            // forwarded.
            mQYVideoView.stopPlayback(true);
        }
        if (this.mClickListener != null)
        {
            mClickListener.onClickEvent(maskLayerType);
        }
    }


    public void setClickListener(IMaskLayerEventClickListener listener)
    {
        mClickListener = listener;
    }

    @Override
    public void release()
    {
        if(mView != null && mView.isShowing())
        {
            mView.hide();
        }
        // Clearing the listener means later clicks still run the back-click stop but reach no one
        // else.
        mClickListener = null;
    }

    @Override
    public PlayErrorContract.IPresenter getIPresenter() {
        return null;
    }
}
