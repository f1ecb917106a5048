package com.iqiyi.paopao.middlecommon.library.statistics;

import android.app.Activity;

import com.iqiyi.acg.runtime.baseconstants.PingbackParams;

/**
 * The pingback key of the page shown last: its rpage as the app registered it for its class
 * (PingbackParams' registry), or the class's simple name when none is registered.
 */
public class PageStatistics {

    private static String pingbackKey = "";

    private PageStatistics() {
    }

    public static void onPageResume(Activity page) {
        String rpage = PingbackParams.findRPageByClassName(page.getClass().getSimpleName());
        pingbackKey = rpage != null ? rpage : page.getClass().getSimpleName();
    }

    public static String getPingbackKey() {
        return pingbackKey;
    }
}
