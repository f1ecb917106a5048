package com.velreren.security.fingerprint.utils;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.security.fingerprint.wrapper.sp.FpSpHelper;

/**
 * The fingerprint values held in memory (the last fingerprint read or fetched, its expiry, ttl and
 * save time, the device data sent with it) and whether requests go to the backup IPs.
 */
public class FingerPintHelper {
    public static volatile String dfp;
    public static volatile String expirtTime;
    public static volatile String ttl;
    public static volatile long lastSaveTime;
    public static volatile String dim;

    private static volatile boolean useBackUpIp;

    public static boolean isUseBackUpIp() {
        return useBackUpIp;
    }

    public static void setIsUseBackUpIp(boolean isUseBackUpIp) {
        useBackUpIp = isUseBackUpIp;
    }

    /** Keeps the fingerprint the statistics send (key DFP_FOR_BI). */
    public static void saveFingerPrintForBi(Context context, String fingerPrint) {
        if (context != null && !TextUtils.isEmpty(fingerPrint)) {
            FpSpHelper.set(context, "DFP_FOR_BI", fingerPrint);
        }
    }
}
