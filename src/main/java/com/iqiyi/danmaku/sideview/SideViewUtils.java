package com.iqiyi.danmaku.sideview;

import com.iqiyi.danmaku.contract.util.DanmakuSPUtils;

/**
 * Helpers of the side panels' settings.
 */
public class SideViewUtils {

    /**
     * The step index (0..4) of a speed in the speed table the settings panel uses (the configured
     * one, or DanmakuSPUtils.speedLevels); 0 for a speed not in the table.
     */
    public static int getSpeedIndex(int speed) {
        int[] speedValues = DanmakuSPUtils.getSpeedValues() != null ? DanmakuSPUtils.getSpeedValues() : DanmakuSPUtils.speedLevels;
        for (int i = 0; i < speedValues.length; i++) {
            if (speed == speedValues[i]) {
                return i;
            }
        }
        return 0;
    }
}
