package com.iqiyi.video.qyplayersdk.cupid.view;

import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.cupid.vr.VRSubject;

/**
 * One mraid (web) ad's view as MraidViewManager drives its left and right ones
 * (GPhoneMraidAdView): showing, loading, touching and closing the ad page, its countdown and close button,
 * the VR view it follows, views embedded in it, the player's size, membership and page lifecycle.
 */
public interface IMraidAdView {
    void showMraidView(int adId, String url, int duration);

    void showWebView(String url, int adId);

    void onMraidAdLoadCompletion(int adId, String url);

    void onMraidAdLoadFailed(int materialId, String url);

    void onTouchMraidAd(int adId, String fvData);

    void closeMraidAd(int adId);

    /** The ad page plays its video again ("replay"); the phone's view keeps no play state of it. */
    default void onUserPlayMraidVideo() {
    }

    /** The ad page's video ends ("end"); the phone's view keeps no play state of it. */
    default void onMraidVideoEnd() {
    }

    void showCloseAdButton();

    void updateAdCountDownTime();

    void onMraidAdEnd();

    void adjustTranslucentStatusBarUI();

    void setVRSubject(VRSubject subject);

    void updateVr(int vrState);

    void addEmbeddedView(View view, RelativeLayout.LayoutParams params);

    void hideAdViews();

    void memberStatusChange();

    void changeVideoSize(boolean isVR, boolean isToLandscape, int playWidth, int playHeight);

    void onActivityPause();

    void onActivityResume();

    void release();
}
