/*
 * Works out the player's width and height in pixels from the screen size that ScreenSizeInfo
 * measures, refreshing that size on each call. Landscape modes scale the long and short sides;
 * portrait uses the shorter side at 16:9.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;
import android.util.Pair;

import org.teldetix.video.mode.PlayerGlobals;
import org.teldetix.video.player.ScreenSizeInfo;

public class PlayerSizeUtils {

    public static Pair<Integer, Integer> getPlayerSizeForMode(int screenMode, boolean isLandscape) {
        // The size is measured again each time, so rotation or window changes are picked up.
        initPlayerSize(PlayerGlobals.appContext);
        if (isLandscape) {
            switch (screenMode) {
                case 0:
                case 3:
                    return new Pair<>(ScreenSizeInfo.getInstance().getLongSide(), ScreenSizeInfo.getInstance().getShortSide());
                case 101:
                    // Mode 101 gives three quarters of each side: 1920x1080 becomes 1440x810.
                    return new Pair<>(ScreenSizeInfo.getInstance().getLongSide() * 3 / 4, ScreenSizeInfo.getInstance().getShortSide() * 3 / 4);
                case 100:
                    // Mode 100 gives half of each side: 1920x1080 becomes 960x540.
                    return new Pair<>(ScreenSizeInfo.getInstance().getLongSide() / 2, ScreenSizeInfo.getInstance().getShortSide() / 2);
                default:
                    // Modes 0 and 3 and any unlisted mode use the full long and short sides.
                    return new Pair<>(ScreenSizeInfo.getInstance().getLongSide(), ScreenSizeInfo.getInstance().getShortSide());
            }
        } else {
            // The shorter side becomes the width, and the height is 9/16 of it rounded: 1080 gives
            // 607.5, which rounds to 608.
            return new Pair<>(ScreenSizeInfo.getInstance().getMinSide(), Math.round(ScreenSizeInfo.getInstance().getMinSide() * 9F / 16));
        }
    }

    public static void initPlayerSize(Context context) {
        ScreenSizeInfo.getInstance().initScreenSize(context);
    }
}
