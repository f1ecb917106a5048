package com.velreren.zt.live.player.flag;

/** Checks the player's feature and button flags, which are bit sets. */
public final class FlagChecker {
    private FlagChecker() {
    }

    /** Whether every bit of flag is set in flags. */
    public static boolean hasFlag(long flags, long flag) {
        return (flags & flag) == flag;
    }
}
