package com.iqiyi.sdk.cloud.upload.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import java.util.Locale;

/**
 * The device and app facts an upload's meta information and logs carry. The identifiers the
 * system keeps from apps (IMEI, IMSI, MAC, cell) are empty, as the app's pingbacks send them.
 */
public class ApplicationUtils {
    private ApplicationUtils() {
    }

    public static String getNotNullValue(String value) {
        return value == null ? "" : value;
    }

    /**
     * The last known network location, or null without the location permission or a fix.
     */
    public static Location getLocation(Context context) {
        if (context == null || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            return manager == null ? null : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /** A tablet: the large screen layouts. */
    public static boolean isPad(Context context) {
        return context != null && (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The system language is Chinese. */
    public static boolean isZh(Context context) {
        Locale locale = context == null ? Locale.getDefault()
                : context.getResources().getConfiguration().getLocales().get(0);
        return locale != null && "zh".equals(locale.getLanguage());
    }

    public static String getMacAddr() {
        return "";
    }

    public static String getCellId(Context context) {
        return "";
    }

    public static String getCellLac(Context context) {
        return "";
    }

    public static String getIMSI(Context context) {
        return "";
    }

    public static String getImeiNum(Context context) {
        return "";
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
