/*
 * Returns a corrected clock, device time plus a stored deviation; e.g. 1000 ms now with deviation
 * -200 returns 800.
 */
package com.iqiyi.commom.manager;

import android.content.Context;

import com.iqiyi.commom.sharepreference.QiyiPrefUtils;

public class StandardTimeManager {
    private static StandardTimeManager mInstance = new StandardTimeManager();
    private boolean isInSync = false;

    public static long getStandardTime(Context context) {
        long timeDeviation = QiyiPrefUtils.getSyncStandardTimeDeviation(context);
        return System.currentTimeMillis() + timeDeviation;
    }
}
