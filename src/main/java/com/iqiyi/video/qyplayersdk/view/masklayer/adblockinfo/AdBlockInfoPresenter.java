/*
 * Connects AdBlockInfoLayer to QYVideoView and to an outside click listener. The constructor
 * requires both arguments, registers itself with the layer, and keeps the layer's view contract
 * when the layer provides one. show, hide and isShowing pass straight to the layer. Click events
 * are acted on here first and then forwarded.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.adblockinfo;

import com.iqiyi.video.qyplayersdk.util.Preconditions;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;

public class AdBlockInfoPresenter extends AbsPlayerMaskPresenter implements AdBlockInfoContract$IPresenter {

    private QYVideoView mQYVideoView;
    private IMaskLayerEventClickListener mListener;
    private AdBlockInfoContract$IView mExpandView;

    @Override
    public AdBlockInfoContract$IPresenter getIPresenter() {
        return this;
    }

    public AdBlockInfoPresenter(AbsPlayerMaskLayer view,QYVideoView qyVideoView) {
        // Throws before any field is set if either argument is null.
        Preconditions.requireNonNull(view, "AdBlockInfoView cannot be null");
        mView = view;
        Preconditions.requireNonNull(qyVideoView, "QYVideoView cannot be null");
        mQYVideoView = qyVideoView;
        mView.setPresenter(this);

        // If the layer does not implement the contract, mExpandView stays null and renderWithData
        // does nothing.
        if(mView.getIView() instanceof AdBlockInfoContract$IView){
            mExpandView = (AdBlockInfoContract$IView)mView.getIView();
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
        if(mExpandView != null){
            mExpandView.renderWithData();
        }
    }

    @Override
    public boolean isShowing() {
        if(mView != null){
            return mView.isShowing();
        }
        return false;
    }

    @Override
    public void onClickEvent(int eventType) {
        if(eventType == 1){
            //返回时停止播放
            mQYVideoView.stopPlayback(true);
        }
        if (mListener != null) {
            mListener.onClickEvent(eventType);
        }
    }

    @Override
    public void setClickListener(IMaskLayerEventClickListener clickListener) {
        mListener = clickListener;
    }

    @Override
    public void release() {
        // Hides the layer only if it is showing, and drops the listener so that later events, such
        // as the countdown's event 12, are not forwarded.
        if(mView != null && mView.isShowing()){
            mView.hide();
        }
        mListener = null;
    }
}
