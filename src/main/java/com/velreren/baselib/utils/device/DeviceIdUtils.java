package com.velreren.baselib.utils.device;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import com.velreren.baselib.privacy.PrivacyApi;

public final class DeviceIdUtils {

    /**
     * Returns the device ID via the privacy API.
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId(@NonNull Context context) {
        return PrivacyApi.getPhDevId(context);
    }

    /**
     * Returns the phone subscription ID via the privacy API.
     *
     * <p>Requires Permission:
     * {@link android.Manifest.permission#READ_PHONE_STATE READ_PHONE_STATE}
     */
    @RequiresPermission("android.permission.READ_PHONE_STATE")
    public static String getDeviceSerial(Context context) {
        // Callers must hold READ_PHONE_STATE. The annotation lets lint check call sites.
        return PrivacyApi.getPhSubId(context);
    }
}
