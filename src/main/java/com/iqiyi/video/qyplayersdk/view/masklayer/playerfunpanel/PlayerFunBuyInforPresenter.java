/*
 * Connects a buy-info mask layer to a QYVideoView. The constructor registers itself as the layer's
 * presenter and keeps the layer's view when it implements the buy-info view contract.
 * renderWithData reads the current BuyInfo from the video view and passes it to that view. show,
 * hide and isShowing delegate to the layer, and numeric click events from the layer are forwarded
 * to whichever listener setClickListener stored.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playerfunpanel;

import com.iqiyi.video.qyplayersdk.util.Preconditions;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;

public class PlayerFunBuyInforPresenter extends AbsPlayerMaskPresenter implements PlayerFunBuyInfoContract$IPresenter {

    private PlayerFunBuyInfoContract$IView mExpandView;
    private IMaskLayerEventClickListener mClickListener;
    private QYVideoView mQYVideoView;


    public PlayerFunBuyInforPresenter(AbsPlayerMaskLayer playerMaskLayer, QYVideoView qyVideoView) {

        Preconditions.requireNonNull(playerMaskLayer, "PlayerConcurrentInfoView cannot be null");
        this.mView = playerMaskLayer;
        Preconditions.requireNonNull(qyVideoView, "QYVideoView cannot be null");
        this.mQYVideoView = qyVideoView;

        // Registering before anything else lets the layer's click handler reach this presenter.
        this.mView.setPresenter(this);
        // If the layer's view is of another type, mExpandView stays null and renderWithData does
        // nothing.
        if (this.mView.getIView() instanceof  PlayerFunBuyInfoContract$IView) {
            mExpandView = (PlayerFunBuyInfoContract$IView) this.mView.getIView();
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
        if(mQYVideoView == null){
            return;
        }
        if (mExpandView != null) {
            // BuyInfo is fetched at render time, so each call shows the video view's current data.
            mExpandView.renderWithData(mQYVideoView.getBuyInfo());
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
    public void release(){

    }

    @Override
    public void onClickEvent(int event) {
        // Events raised before setClickListener is called are dropped.
        if (mClickListener != null) {
            mClickListener.onClickEvent(event);
        }
    }

    @Override
    public void setClickListener(IMaskLayerEventClickListener clickListener) {
        this.mClickListener = clickListener;
    }


    @Override
    public PlayerFunBuyInfoContract$IPresenter getIPresenter() {

        return this;
    }
}
