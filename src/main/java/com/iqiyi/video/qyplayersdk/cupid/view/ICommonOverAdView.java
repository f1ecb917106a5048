package com.iqiyi.video.qyplayersdk.cupid.view;

import com.iqiyi.video.qyplayersdk.cupid.IQYAdContract;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CommonOverlay;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.vr.VRSubject;

/**
 * One pane of the common overlay ad as CommonOverlayAdViewManager drives its left and right ones
 * (CommonOverlayController): its ads, the player's size and pip, the presenter it reports to, the
 * overlap asked by other ads, and the VR view it follows.
 */
public interface ICommonOverAdView extends IBaseView {
    void updateAdModel(boolean isPlayerVR, boolean isPlayerLand, CupidAD<CommonOverlay> cupidAD);

    void switchToPip(boolean switchToPip);

    void changeVideoSize(boolean isPlayerVR, boolean isPlayerLand, int screenWidthPx, int screenHeightPx);

    void setAdPresenter(IQYAdContract.IQYAdPresenter adPresenter);

    boolean overlapWithCommonOverlayAd(int areaCode, int focusX, int focusY, int distanceToTop, int distanceToLeft);

    void release();

    void setVRSubject(VRSubject subject);
}
