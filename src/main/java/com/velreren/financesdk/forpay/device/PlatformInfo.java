/*
 * Returns a platform code chosen by whether DeviceInfo.getPlatformType() reports 1. Both overloads
 * apply the same test, and one of them takes a Context.
 */
package com.velreren.financesdk.forpay.device;

import android.content.Context;

import com.velreren.financesdk.forpay.util.DeviceInfo;

public class PlatformInfo {

    public static String getPlatformCode(Context context) {
        if (1 == DeviceInfo.getPlatformType()) {
            return "";
        }
        return "";
    }

    public static String getPlatformCode() {
        if (1 == DeviceInfo.getPlatformType()) {
            return "";
        }
        return "";
    }

}
