package com.iqiyi.finance.fingerprintpay.log;

import android.util.Log;

/**
 * The fingerprint pay module's log: exceptions are written to the system log once the module has
 * been initialised (FingerprintPayManager.init).
 */
public class FingerprintLog {

    private static final String TAG = "FingerprintPay";

    private static volatile boolean enabled;

    public static void init() {
        enabled = true;
    }

    public static void logException(Throwable e) {
        if (enabled && e != null) {
            Log.e(TAG, "exception", e);
        }
    }
}
