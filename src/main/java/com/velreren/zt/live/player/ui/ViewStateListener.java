package com.velreren.zt.live.player.ui;

import androidx.viewpager.widget.ViewPager;

import com.velreren.zt.live.player.ExtendCallback;
import com.velreren.zt.live.player.TrackCallback;
import com.velreren.zt.live.player.bottomtip.bean.IBottomTipsBean;
import com.velreren.zt.live.player.masklayer.IMaskController;
import com.velreren.zt.live.player.masklayer.MaskLayerManager;
import com.velreren.zt.live.player.masklayer.bean.MaskBean;
import com.velreren.zt.live.player.ui.extlayer.ExtLayer;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;

/**
 * What the live video view and the room ask of the player's default controller: its masks,
 * tips, ext layers, buttons and visibility (LiveVideoView.getDefaultController).
 */
public interface ViewStateListener {
    MaskLayerManager getMaskLayerManager();

    void showMaskLayer(MaskBean maskBean);

    void postMaskLayer(MaskBean maskBean);

    void setMaskController(IMaskController controller);

    void showBottomTips(IBottomTipsBean bean);

    void hideBottomTips();

    void addExtLayer(ExtLayer layer);

    void removeExtLayer(ExtLayer layer);

    void releaseExtLayers();

    boolean addPlayerBtn(int layoutPosition, IPlayerBtn.Gravity gravity, IPlayerBtn btn);

    boolean removePlayerBtn(IPlayerBtn btn);

    /** Releases the buttons the controller holds. */
    void release();

    void setControlVisible(boolean visible);

    boolean isControlVisible();

    void dispatchControlVisibility(boolean visible);

    void setVisible(boolean visible);

    void setGravityActive(boolean active);

    void setGravityEnable(boolean enable);

    void setPortFullPagerChangeListener(ViewPager.OnPageChangeListener listener);

    void setTrackCallback(TrackCallback trackCallback);

    void setExtendCallback(ExtendCallback extendCallback);
}
