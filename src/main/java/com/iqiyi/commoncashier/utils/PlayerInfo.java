package com.iqiyi.commoncashier.utils;

/** The episode that the player is playing, as the player last told the pay side. */
public class PlayerInfo {
    private static volatile String currentTvId;

    public static String getCurrentTvId() {
        return currentTvId;
    }
}
