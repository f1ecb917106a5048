package com.velreren.zt.live.player.util;

import org.teldetix.video.mode.PlayerRate;

import java.util.List;

/**
 * Whether the user may play a rate: a rate of type 1 is a members' rate, open to a user holding one
 * of its VIP types (the rate's vut); a members' rate that names none asks for type 1, the type its
 * cashier falls back to. Any other rate is open to all.
 */
public final class RateMatcher {

    private RateMatcher() {
    }

    /** userVipTypes: the user's VIP types (LoginHelper.getVipTypes), null for none. */
    public static boolean isRateAllowed(PlayerRate rate, List<Integer> userVipTypes) {
        if (rate == null || rate.getType() != 1) {
            return true;
        }
        if (userVipTypes == null || userVipTypes.isEmpty()) {
            return false;
        }
        int[] vut = rate.getVut();
        if (vut == null || vut.length == 0) {
            return userVipTypes.contains(1);
        }
        for (int type : vut) {
            if (userVipTypes.contains(type)) {
                return true;
            }
        }
        return false;
    }
}
