package com.iqiyi.video.adview.roll.optimization;

import android.content.Context;
import android.view.View;

import com.iqiyi.video.adview.roll.RollAdViewManager;
import com.iqiyi.video.qyplayersdk.player.PlayerCupidAdController;

/**
 * The roll ad's manager that QYAdPresenter makes while its switch player_roll_optimization is on
 * (the default): the same plain manager over the switch's ad layer.
 */
public class RollAdViewManagerV2 extends RollAdViewManager {

    public RollAdViewManagerV2(Context context, View adLayer, PlayerCupidAdController player, boolean isLandscape) {
        super(context, adLayer, player, isLandscape);
    }
}
