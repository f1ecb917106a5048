package com.velreren.qytraffic.operator;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * The device and carrier facts that the diagnostic report lists, each as "name:value".
 */
public class NetworkInfo {
    public static String getDeviceId(Context context) {
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return "DeviceId:" + id;
    }

    public static String getNetworkName(Context context) {
        return "Network:" + NetworkUtil.getNetworkStatus(context);
    }

    public static String getSimOperator(Context context) {
        TelephonyManager tm = telephony(context);
        return "SimOperator:" + (tm == null ? "" : tm.getSimOperator());
    }

    public static String getOperatorCode(Context context) {
        TelephonyManager tm = telephony(context);
        return "NetworkOperator:" + (tm == null ? "" : tm.getNetworkOperator());
    }

    /** Whether the device's language is set for Taiwan. */
    public static boolean isTWMode() {
        return "TW".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    private static TelephonyManager telephony(Context context) {
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
