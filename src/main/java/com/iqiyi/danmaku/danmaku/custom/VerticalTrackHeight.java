package com.iqiyi.danmaku.danmaku.custom;

/**
 * Danmaku text sizes and track heights (dp) on a vertical (portrait) video, whose width is the
 * phone's narrow side: the user's size tier (the tiers of LocalTrackHeight: 16, 19, 23, 26) is
 * shown a little smaller. The values are chosen: no file gives them.
 */
public enum VerticalTrackHeight {
    HEIGHT_MIN(14, 23),
    HEIGHT_NORMAL(16, 26),
    HEIGHT_BIG(19, 30),
    HEIGHT_BIGGER(22, 33);

    public final int size;
    public final int height;

    VerticalTrackHeight(int size, int height) {
        this.size = size;
        this.height = height;
    }

    /** The vertical size of a user font size: up to 17 gives 14, up to 20 gives 16, up to 24 gives 19, above 24 gives 22. */
    public static int findVerticalFontSize(int userFontSize) {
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
    public static int findVerticalHeight(int size) {
        for (VerticalTrackHeight tier : values()) {
            if (size <= tier.size) {
                return tier.height;
            }
        }
        return HEIGHT_BIGGER.height;
    }
}
