package com.iqiyi.video.qyplayersdk.player.listener;

import android.app.Activity;
import android.view.View;

import com.iqiyi.video.qyplayersdk.cupid.AdContainerData;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidConstants;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;

import java.util.HashMap;
import java.util.Map;

/**
 * What the ads ask of the page: their clicks and UI events (true: the page handled it), the pause ads' policy, the page's layout for the ads (split webview, anchors, portrait ad container), the interactive (IVG) ads' events.
 */
public interface IAdBusinessListener {
    boolean onAdClicked(PlayerCupidAdParams cupidAdParams);

    boolean onAdUIEvent(int event, PlayerCupidAdParams cupidAdParams);

    boolean onAdUIEventWithMapParams(int type, Map<String, Object> params);

    int getAdShowPolicy();

    boolean isNeedRequestPauseAds();

    void onPauseAdAudioPlayStart();

    void onPauseAdAudioPlayEnd(boolean isMainActivityOnForeground);

    void queryDownloadStatus(CupidAD<PreAD> cupidAD);

    int getSplitType();

    View getSplitWebviewAnchor();

    double splitRatio();

    View getAnchorAdTopLayer();

    void getPortraitAdContainerData(AdContainerData data);

    HashMap<String, String> getPageInfoFormPortraitVideoByAd();

    boolean isAdPanelShowing();

    boolean isMaxViewAdShowing();

    boolean isLandscapeForVertical();

    boolean isFoldPlayer();

    Activity getActivity();

    void onOutsiteAdPingbackEvent(CupidConstants.OutsideAdPingbackType adPingbackType, int adId);

    void onIVGAdVideoChanged(String nextBlockId);

    void onIVGAdShow(String nextBlockId);

    void onIVGAdProgressChanged(String nextBlockId, long leftTime);

    void onIVGAdVisibilityChanged(boolean visible);

    void onIVGAdPlayEnd();

    int onIVGSeekTo(int progress);
}
