package com.iqiyi.paopao.middlecommon.library.statistics;

import android.os.Bundle;

import com.iqiyi.paopao.tool.debug.PPLog;

public class StatisticsUtils {

    private StatisticsUtils() {
    }

    /**
     * A page's stay, from resume to pause, in milliseconds.
     */
    public static void sendPageDuration(String pageTag, String pingbackKey, long duration, Bundle extras) {
        PPLog.d("[PP][Statistics] page duration ", pageTag, " rpage:", pingbackKey, " tm:", duration,
                extras == null ? "" : " " + extras);
    }
}
