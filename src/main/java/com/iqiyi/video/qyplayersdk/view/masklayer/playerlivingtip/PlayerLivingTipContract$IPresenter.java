/*
 * Presenter contract that gives the living-tip view the player info, buy info, player style and
 * UGC circle it displays.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playerlivingtip;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.view.masklayer.ugc.UgcCircle;

import org.teldetix.video.constants.PlayerStyle;
import org.velreren.android.corejar.model.BuyInfo;

public interface PlayerLivingTipContract$IPresenter {


    PlayerInfo getPlayerInfo();

    BuyInfo getBuyInfo();

    PlayerStyle getPlayerStyle();

    UgcCircle getUgcCircle();

}
