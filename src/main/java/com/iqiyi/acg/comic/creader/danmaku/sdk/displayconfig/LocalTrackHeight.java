/*
 * Maps a font size to a track height through four fixed size/height pairs, picking the first tier
 * whose size plus one covers the input.
 */
package com.iqiyi.acg.comic.creader.danmaku.sdk.displayconfig;

import android.content.Context;

public enum LocalTrackHeight {
    HEIGHT_MIN(16, 26),
    HEIGHT_NORMAL(19, 31),
    HEIGHT_BIG(23, 35),
    HEIGHT_BIGGER(26, 38);

    public int height;
    public int size;

    LocalTrackHeight(int size, int height) {
        this.size = size;
        this.height = height;
    }

    /**
     * E.g. size 18 exceeds 17 but not 20, so it returns 31; any size above 24 gets 38.
     */
    public static int findHeight(int size) {
        if (size <= HEIGHT_MIN.size + 1) {
            return HEIGHT_MIN.height;
        }
        if (size <= HEIGHT_NORMAL.size + 1) {
            return HEIGHT_NORMAL.height;
        }
        if (size <= HEIGHT_BIG.size + 1) {
            return HEIGHT_BIG.height;
        }

        return HEIGHT_BIGGER.height;
    }

    public static float getCacheHeight(Context context, int fontSize) {
        return findHeight(fontSize);
    }
}
