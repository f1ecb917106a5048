package com.iqiyi.video.qyplayersdk.player.listener;

import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;

/**
 * A click on an ad of the player; true when the page handled it.
 */
public interface IAdClickedListener {
    boolean onAdClicked(PlayerCupidAdParams cupidAdParams);
}
