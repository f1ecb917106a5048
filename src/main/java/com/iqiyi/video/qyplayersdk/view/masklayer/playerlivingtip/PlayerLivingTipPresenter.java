package com.iqiyi.video.qyplayersdk.view.masklayer.playerlivingtip;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.util.Preconditions;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;
import com.iqiyi.video.qyplayersdk.view.masklayer.MaskLayerDataSource;
import com.iqiyi.video.qyplayersdk.view.masklayer.ugc.UgcCircle;

import org.teldetix.video.constants.PlayerStyle;
import org.velreren.android.corejar.model.BuyInfo;

/**
 * Drives the live tip layer: it renders the live message that the player saved in QYVideoView's
 * mask layer data source (its type and EPG data) and hands the layer's clicks to the page.
 */
public class PlayerLivingTipPresenter extends AbsPlayerMaskPresenter<PlayerLivingTipContract$IPresenter>
        implements PlayerLivingTipContract$IPresenter {
    private QYVideoView mQYVideoView;
    private PlayerLivingTipContract$IView mExpandView;
    private IMaskLayerEventClickListener mClickListener;

    public PlayerLivingTipPresenter(AbsPlayerMaskLayer maskLayer, QYVideoView qyVideoView) {
        Preconditions.requireNonNull(maskLayer, "PlayerLivingTipLayer cannot be null");
        mView = maskLayer;
        Preconditions.requireNonNull(qyVideoView, "QYVideoView cannot be null");
        mQYVideoView = qyVideoView;
        mView.setPresenter(this);
        if (mView.getIView() instanceof PlayerLivingTipContract$IView) {
            mExpandView = (PlayerLivingTipContract$IView) mView.getIView();
        }
    }

    @Override
    public PlayerLivingTipContract$IPresenter getIPresenter() {
        return this;
    }

    @Override
    public void renderWithData() {
        MaskLayerDataSource dataSource = mQYVideoView != null ? mQYVideoView.getMaskLayerDataSource() : null;
        if (mExpandView != null && dataSource != null) {
            mExpandView.renderWithData(dataSource.getEpisodeMessageType(), dataSource.getEpgLiveData());
        }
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

    @Override
    public PlayerInfo getPlayerInfo() {
        return mQYVideoView != null ? mQYVideoView.getNullablePlayerInfo() : null;
    }

    @Override
    public BuyInfo getBuyInfo() {
        return mQYVideoView != null ? mQYVideoView.getBuyInfo() : null;
    }

    @Override
    public PlayerStyle getPlayerStyle() {
        return mQYVideoView != null ? mQYVideoView.getPlayStyle() : null;
    }

    @Override
    public UgcCircle getUgcCircle() {
        return mQYVideoView != null ? mQYVideoView.getUgcCircle() : null;
    }
}
