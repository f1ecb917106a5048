package com.iqiyi.video.adview.content;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.cupid.IQYAdContract;
import com.iqiyi.video.qyplayersdk.cupid.data.model.ContentAdData;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerCupidAdController;
import com.iqiyi.video.qyplayersdk.player.PlayerHandler;

/**
 * The content ad's manager, which QYAdPresenter makes by name over its ad layer once the ad UI
 * policy allows content ads (0x10000) and a content ad comes. The ad SDK is a stand-in that serves
 * none, so it has no view of its own and shows nothing: the presenter keeps the ad it hands on
 * (its current ad).
 */
public class ContentAdManager implements IQYAdContract.IQYContentAd {

    public ContentAdManager(Context context, ViewGroup adLayer, PlayerCupidAdController player,
                            PlayerHandler handler, boolean isLandscape) {
    }

    @Override
    public void setPresenter(IQYAdContract.IQYAdPresenter presenter) {
    }

    @Override
    public void updateAdModel(boolean isLandscape, CupidAD<ContentAdData> adData) {
    }

    @Override
    public void release() {
    }

    // What lays out or shows the content ad's own view: it has none.

    @Override
    public void showOrHidenAdView(boolean show) {
    }

    @Override
    public void changeVideoSize(boolean adPaused, boolean isLandscape, int width, int height) {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onQYPlayerConfigChanged(QYPlayerADConfig config) {
    }

    @Override
    public void postEvent(int code, int action, Bundle extras) {
    }

    @Override
    public void switchToPip(boolean pip) {
    }
}
