package org.velreren.android.coreplayer.utils;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.SdkInfoProvider;

/**
 * The location the player's requests carry (qylct, qybdlct, qyctxv), read from the location
 * wrapper the host registers (AdapterRegistry.setLocationAdapter; its getSupportedFormats is the
 * GPS location as {latitude, longitude}, its getSdkVersionCode the privacy context's version).
 */
public class PlayerGpsLocationUtils {
    private static SdkInfoProvider sLocationWrapper;

    public static void setLocationWrapper(SdkInfoProvider wrapper) {
        sLocationWrapper = wrapper;
    }

    /** "latitude,longitude", or "" while no wrapper or no location is known. */
    public static String getLocationSafe() {
        String[] location = sLocationWrapper == null ? null : sLocationWrapper.getSupportedFormats();
        if (location == null || location.length != 2 || TextUtils.isEmpty(location[0]) || TextUtils.isEmpty(location[1])) {
            return "";
        }
        return location[0] + "," + location[1];
    }

    /** The Baidu (BD-09) location: no source of it stands in the app, so always "". */
    public static String getLocationBDSafe() {
        return "";
    }

    public static int getLocationSafeVer() {
        return sLocationWrapper == null ? 0 : sLocationWrapper.getSdkVersionCode();
    }
}
