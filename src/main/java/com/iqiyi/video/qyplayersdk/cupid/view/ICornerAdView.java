package com.iqiyi.video.qyplayersdk.cupid.view;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CornerAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.vr.VRSubject;

/**
 * One corner ad's view as CornerAdViewManager drives its left and right ones
 * (GPhoneCornerAdView): its ad, the VR view it follows, the player's size and page lifecycle.
 */
public interface ICornerAdView {
    void updateAdModel(CupidAD<CornerAD> adModel);

    CupidAD<CornerAD> getCupidAd();

    void setVRSubject(VRSubject subject);

    void updateVr(int code);

    void onShakeEvent();

    void hideAdViews();

    void changeVideoSize(boolean isPortrait, boolean isFullVideo, int width, int height);

    void onActivityPause();

    void onActivityResume();
}
