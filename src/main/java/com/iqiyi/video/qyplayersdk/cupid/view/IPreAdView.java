package com.iqiyi.video.qyplayersdk.cupid.view;

import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.vr.VRSubject;

/**
 * One roll (pre-roll) ad's view as PreAdViewManager drives its left and right ones
 * (GPhonePreAdView): its ad and countdown, sound, the VR view it follows, views embedded in it,
 * the player's size, membership and page lifecycle.
 */
public interface IPreAdView {
    void updateAdModel(CupidAD<PreAD> cupidAd);

    CupidAD<PreAD> getCupidAd();

    void updateAdCountTime();

    void setAdMute(boolean isMute, boolean realMute);

    void setVRSubject(VRSubject current);

    void updateVr(int vrStatus);

    void addEmbeddedView(View view, RelativeLayout.LayoutParams params);

    void hideAdViews();

    void onPreAdEnd();

    void memberStatusChange();

    void changeVideoSize(boolean isVR, boolean isLand, int w, int h);

    void onActivityPause();

    void onActivityResume();
}
