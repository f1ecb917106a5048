package com.iqiyi.video.qyplayersdk.player.listener;

import com.iqiyi.video.qyplayersdk.cupid.data.model.AdBreakInfo;

/**
 * The ad SDK's ad state (an ad break starts or ends).
 */
public interface ICupidAdStateListener {
    void onPlayerCupidAdStateChange(AdBreakInfo cupidAdState);
}
