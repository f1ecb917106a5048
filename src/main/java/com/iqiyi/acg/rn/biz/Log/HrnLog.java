/*
 * Process-wide singleton that forwards one-message log calls to AcgLog2 under the fixed tag HRN.
 * Every method is synchronized on the one instance, so calls from different threads run one at a
 * time.
 */
package com.iqiyi.acg.rn.biz.Log;

import com.iqiyi.acg.runtime.baseutils.AcgLog2;

public class HrnLog {
    private final static String TAG = "HRN";

    private static final HrnLog ourInstance = new HrnLog();

    public static HrnLog getInstance() {
        return ourInstance;
    }

    private HrnLog() {
    }

    public synchronized void d(String message) {
       AcgLog2.verbose(TAG, message, new Object[0]);
    }

    public synchronized void e(String message) {
       AcgLog2.warn(TAG, message);
    }

    public synchronized void i(String message) {
        AcgLog2.debug(TAG, message);
    }

    public synchronized void v(String message) {
       AcgLog2.trace(TAG, message);
    }

    public synchronized void w(String message) {
        AcgLog2.info(TAG, message);
    }
}
