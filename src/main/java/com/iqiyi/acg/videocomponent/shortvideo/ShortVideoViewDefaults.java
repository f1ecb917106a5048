/*
 * Supplies defaults for a ShortVideoView: the starting progress comes from
 * VideoLocalConfigManager, the progress range is 0 to 100, and auto play is off.
 */
package com.iqiyi.acg.videocomponent.shortvideo;

import com.iqiyi.acg.videocomponent.utils.VideoLocalConfigManager;

/**
 * Default values for a {@link ShortVideoView}.
 */
public final class ShortVideoViewDefaults {

    public static int getProgress(ShortVideoView view) {
        // Read on each call and returned without clamping to that range.
        int progress = VideoLocalConfigManager.getInstance().getDefaultRate2();
        return progress;
    }

    public static int getMinProgress(ShortVideoView view) {
        return 0;
    }

    public static int getMaxProgress(ShortVideoView view) {
        return 100;
    }

    public static boolean isAutoPlay(ShortVideoView view) {
        return false;
    }
}
