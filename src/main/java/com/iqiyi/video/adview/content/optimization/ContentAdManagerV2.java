package com.iqiyi.video.adview.content.optimization;

import android.content.Context;
import android.view.ViewGroup;

import com.iqiyi.video.adview.content.ContentAdManager;
import com.iqiyi.video.qyplayersdk.player.PlayerCupidAdController;
import com.iqiyi.video.qyplayersdk.player.PlayerHandler;

/**
 * The content ad's manager that QYAdPresenter makes while its switch player_roll_optimization is on
 * (the default): the same plain manager over the switch's ad layer.
 */
public class ContentAdManagerV2 extends ContentAdManager {

    public ContentAdManagerV2(Context context, ViewGroup adLayer, PlayerCupidAdController player,
                              PlayerHandler handler, boolean isLandscape) {
        super(context, adLayer, player, handler, isLandscape);
    }
}
