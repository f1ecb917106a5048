package com.iqiyi.video.qyplayersdk.cupid.view;

import com.iqiyi.video.qyplayersdk.cupid.ViewPointType;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.ViewPointAD;
import com.iqiyi.video.qyplayersdk.cupid.vr.VRSubject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One view-point ad panel as ViewPointAdViewManager drives it (GPhoneViewPointView): the ads by
 * their point in the video, the way they show, the player's size and place, page lifecycle.
 */
public interface IViewPointView {
    void setVRSubject(VRSubject subject);

    void updateAdModel(HashMap<Integer, ArrayList<CupidAD<ViewPointAD>>> viewPointMap);

    void showView(ViewPointType type);

    void hideAdViews();

    void changeVideoSize(boolean isFullScreen, boolean isLand, int videoWidth, int videoHeight);

    void updateViewLocation(int leftMargin);

    void switchToPip(boolean isPip);

    void onActivityPause();

    void onActivityResume();

    void release();
}
