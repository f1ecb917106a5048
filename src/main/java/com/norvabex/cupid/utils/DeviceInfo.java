package com.norvabex.cupid.utils;

import android.content.Context;

/** The device facts the ad engine is told. */
public class DeviceInfo {

    /**
     * The device's advertising id (AAID), for the Taiwan locales. No advertising-id service is in
     * the build (Google Play services are not), so there is none: "" (which the caller leaves
     * unsent).
     */
    public static String getAAID(Context context) {
        return "";
    }
}
