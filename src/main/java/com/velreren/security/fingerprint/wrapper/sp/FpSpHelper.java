package com.velreren.security.fingerprint.wrapper.sp;

import android.content.Context;

public class FpSpHelper {

    /**
     * Static delegate (FpDefaultSpImpl until the host's configuration hands another). The set
     * overload without a file name leaves the choice of file to the delegate.
     */
    private static IFingerPrintSp fingerPrintSp = new FpDefaultSpImpl();

    public static void set(Context context, String key, String value) {
        fingerPrintSp.set(context, key, value);
    }

    public static void set(Context context, String fileName, String key, String value) {
        fingerPrintSp.set(context, fileName, key, value);
    }

    public static String get(Context context, String fileName, String key) {
        return fingerPrintSp.get(context, fileName, key);
    }

    public static void setFingerPrintSp(IFingerPrintSp sp) {
        fingerPrintSp = sp;
    }
}
