/*
 * Callback interface that hands an implementer the AdBreakInfo when the player's ad state changes.
 */
package com.iqiyi.danmaku.cupid;

import com.iqiyi.video.qyplayersdk.cupid.data.model.AdBreakInfo;

public interface CupidAdStateListener {
    void onPlayerCupidAdStateChange(AdBreakInfo ad);
}
