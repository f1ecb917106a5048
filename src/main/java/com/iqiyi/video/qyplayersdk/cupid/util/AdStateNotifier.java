/*
 * Wraps an ad type, state and extras into an AdBreakInfo and hands it to the player's ad
 * controller.
 */
package com.iqiyi.video.qyplayersdk.cupid.util;

import androidx.collection.ArrayMap;

import com.iqiyi.video.qyplayersdk.cupid.data.model.AdBreakInfo;
import com.iqiyi.video.qyplayersdk.player.PlayerCupidAdController;

public class AdStateNotifier {
    public AdStateNotifier() {
    }

    /**
     * cupidAdController must be non-null, since it is called directly; which becomes the ad type.
     */
    public static void notifyAdState(PlayerCupidAdController cupidAdController, int which, int state, ArrayMap<String, Object> extras) {
        AdBreakInfo.Builder builder = new AdBreakInfo.Builder();
        builder.setAdType(which);
        builder.setAdState(state);
        builder.setExtras(extras);
        cupidAdController.onPlayerCupidAdStateChange(builder.build());
    }
}
