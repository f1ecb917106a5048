package com.velreren.baselib.utils.device;

import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * The CPU architecture the app's process runs under, as statistics report it.
 */
public class DeviceArchUtils {

    private DeviceArchUtils() {
    }

    /**
     * The ABI of the app's process: the device's first 64-bit ABI for a 64-bit process, else its
     * first 32-bit ABI (a 64-bit device runs a 32-bit-only install as 32-bit); "" when the device
     * lists none.
     */
    public static String getArch(Context context) {
        String[] abis = Process.is64Bit() ? Build.SUPPORTED_64_BIT_ABIS : Build.SUPPORTED_32_BIT_ABIS;
        if (abis != null && abis.length > 0 && abis[0] != null) {
            return abis[0];
        }
        return Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }
}
