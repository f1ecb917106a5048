package com.velreren.zt.live.player.util;

import com.velreren.qytraffic.core.status.TrafficStatus;

/**
 * The player's free-data checks on the traffic SDK: whether the user's free-data plan is on, and
 * whether the current mobile playing is free.
 */
public final class FreeFlowUtil {
    private FreeFlowUtil() {
    }

    public static boolean isFreeFlowUser() {
        return TrafficStatus.isTrafficEnabled() && TrafficStatus.isFreeFlowEffective();
    }

    public static boolean isCarrierNetwork() {
        return TrafficStatus.isFreeFlowEffective();
    }
}
