package com.iqiyi.danmaku.danmaku.custom;

/**
 * Danmaku text sizes and track heights (dp) in the multi-view mode, where each view is a part of
 * the screen: the user's size tier (the tiers of LocalTrackHeight: 16, 19, 23, 26) is shown one
 * step smaller. The values are chosen: no file gives them.
 */
public enum MultiViewTrackHeight {
    HEIGHT_MIN(12, 20),
    HEIGHT_NORMAL(14, 23),
    HEIGHT_BIG(17, 27),
    HEIGHT_BIGGER(19, 30);

    public final int size;
    public final int height;

    MultiViewTrackHeight(int size, int height) {
        this.size = size;
        this.height = height;
    }

    /** The multi-view size of a user font size: up to 17 gives 12, up to 20 gives 14, up to 24 gives 17, above 24 gives 19. */
    public static int findFontSize(int userFontSize) {
        if (userFontSize <= 17) {
            return HEIGHT_MIN.size;
        }
        if (userFontSize <= 20) {
            return HEIGHT_NORMAL.size;
        }
        if (userFontSize <= 24) {
            return HEIGHT_BIG.size;
        }
        return HEIGHT_BIGGER.size;
    }

    /** The track height of a text size: each tier covers sizes up to its own size. */
    public static int findHeight(int size) {
        for (MultiViewTrackHeight tier : values()) {
            if (size <= tier.size) {
                return tier.height;
            }
        }
        return HEIGHT_BIGGER.height;
    }
}
