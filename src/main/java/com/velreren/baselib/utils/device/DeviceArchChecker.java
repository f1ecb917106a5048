package com.velreren.baselib.utils.device;

import android.content.Context;
import android.os.Build;

/**
 * What the device's CPU can run.
 */
public class DeviceArchChecker {

    private DeviceArchChecker() {
    }

    /** Whether the device runs 64-bit code (it lists a 64-bit ABI). */
    public static boolean is64BitCapable(Context context) {
        return Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }
}
