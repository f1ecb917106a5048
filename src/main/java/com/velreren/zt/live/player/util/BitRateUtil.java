package com.velreren.zt.live.player.util;

import com.iqiyi.video.qyplayersdk.adapter.FeatureConfigHolder;

/**
 * The live player's helpers over the player SDK.
 */
public class BitRateUtil {

    /** Whether the player's buttons animate: the player SDK's feature config decides. */
    public static boolean isAnimationEnabled() {
        return FeatureConfigHolder.isAnimationEnabled();
    }
}
