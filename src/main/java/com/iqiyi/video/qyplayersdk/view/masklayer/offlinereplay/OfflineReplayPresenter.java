/*
 * Presenter for the offline replay layer. It registers itself on the layer, passes show, hide and
 * isShowing through to it, and exposes the video view's player info through
 * OfflineReplayContract$IPresenter. Every click event hides the layer before it is forwarded to
 * the listener, and release hides the layer and drops the listener.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.offlinereplay;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.util.Preconditions;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;

public class OfflineReplayPresenter extends AbsPlayerMaskPresenter implements
        OfflineReplayContract$IPresenter {

    private QYVideoView mQYVideoView;
    private IMaskLayerEventClickListener mClickListener;

    public OfflineReplayPresenter(AbsPlayerMaskLayer view, QYVideoView qyVideoView) {
        Preconditions.requireNonNull(view, "OfflineReplayView cannot be null");
        mView = (AbsPlayerMaskLayer) view;

        Preconditions.requireNonNull(qyVideoView, "QYVideoView cannot be null");
        mQYVideoView = qyVideoView;

        // setPresenter runs after both fields are stored. OfflineReplayLayer's getIPresenter check
        // then sees this object, which implements the contract, and keeps it as its expanded
        // presenter.
        mView.setPresenter(this);
    }

    @Override
    public void renderWithData() {

    }
    @Override
    public void show() {
        if(mView != null){
            mView.show();
        }
    }

    @Override
    public void hide() {
        if(mView != null){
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
    public void onClickEvent(int eventType) {
        // The layer is hidden before the listener is told, for every event type, including 1 for
        // back and 31 for replay.
        if (mView != null) {
            mView.hide();
        }
        if(mClickListener != null){
            mClickListener.onClickEvent(eventType);
        }
    }

    @Override
    public void setClickListener(IMaskLayerEventClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    @Override
    public void release() {
        if(mView != null){
            mView.hide();
        }
        mClickListener = null;
    }

    @Override
    public Object getIPresenter() {
        return this;
    }

    @Override
    public PlayerInfo getNullablePlayerInfo() {
        // Returns null when no video view is held, so callers such as setCoverImg check for null.
        if(mQYVideoView != null){
           return mQYVideoView.getNullablePlayerInfo();
        }
        return null;
    }
}
