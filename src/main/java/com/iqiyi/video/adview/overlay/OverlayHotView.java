package com.iqiyi.video.adview.overlay;

import android.view.View;

import com.iqiyi.video.qyplayersdk.cupid.IQYAdContract;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.deliver.CupidDeliver;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.PlayerCupidAdController;
import com.norvabex.cupid.constant.AdEvent;

/**
 * The common ad's hot area, which QYAdPresenter makes by name on the business ad callback 100 over
 * its ad layer. The hot area is a bare click area (no art of its own) that the player hands out
 * (AdsController.getOverlayHotArea) to lay over the ad: it shows while the presenter shows the ad,
 * and a click on it counts the ad's click and opens its click-through, as the common overlay ad's
 * own click does.
 */
public class OverlayHotView implements IQYAdContract.IQYCommonAd, View.OnClickListener {

    private final View hotArea;
    private CupidAD cupidAd;

    public OverlayHotView(View adLayer, PlayerCupidAdController player) {
        hotArea = new View(adLayer.getContext());
        hotArea.setVisibility(View.GONE);
        hotArea.setOnClickListener(this);
    }

    @Override
    public void updateAdModel(CupidAD data) {
        cupidAd = data;
        if (data == null) {
            hotArea.setVisibility(View.GONE);
        }
    }

    @Override
    public View getHotArea() {
        return hotArea;
    }

    @Override
    public void showOrHidenAdView(boolean show) {
        hotArea.setVisibility(show && cupidAd != null ? View.VISIBLE : View.GONE);
    }

    /** The ad's click is counted, then its click-through (deep link or ad web page) opens. */
    @Override
    public void onClick(View view) {
        CupidAD ad = cupidAd;
        if (ad == null) {
            return;
        }
        CupidDeliver.deliverAd(ad.getAdId(), AdEvent.AD_EVENT_CLICK);
        PlayerCupidAdParams params = new PlayerCupidAdParams();
        params.mAdId = ad.getAdId();
        params.mCupidClickThroughType = ad.getClickThroughType();
        params.mCupidClickThroughUrl = ad.getClickThroughUrl();
        params.mCupidTunnel = ad.getTunnel();
        params.mDeliverType = ad.getDeliverType();
        CupidClickEvent.onAdClicked(view.getContext(), params);
    }

    @Override
    public void release() {
        cupidAd = null;
        hotArea.setVisibility(View.GONE);
        hotArea.setOnClickListener(null);
    }
}
