package com.iqiyi.acg.basewidget;

import android.content.Context;

/**
 * The update line of a work in lists: "更新至N话" while it is serialized, "全N话" once finished.
 * Comics count in 话, videos in 集, TV programs in 期.
 */
public class BookUpdateTextUtils {
    /** The count type of a comic (话). */
    public static final int TYPE_COMIC = 1;
    /** The count type of a video (集). */
    public static final int TYPE_VIDEO = 2;

    public static String getUpdateText(Context context, boolean isSerializing, int count, int type) {
        return format(isSerializing, count, type == TYPE_VIDEO ? "集" : "话");
    }

    /**
     * The latest episode is shown while serialized, the total once finished; tvProgram 1 marks a
     * TV program.
     */
    public static String getVideoUpdateText(boolean isSerializing, int tvProgram, long latest, long total) {
        return format(isSerializing, isSerializing ? latest : total, tvProgram == 1 ? "期" : "集");
    }

    private static String format(boolean isSerializing, long count, String unit) {
        return (isSerializing ? "更新至" : "全") + count + unit;
    }
}
