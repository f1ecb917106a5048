package com.velreren.baselib.utils.device;

import android.os.Build;
import android.os.Process;

/**
 * The ABI the app's process runs under, for choosing native libraries.
 */
public class CpuAbiUtils {

    private CpuAbiUtils() {
    }

    /** Whether the process runs as 64-bit (and so loads 64-bit libraries). */
    public static boolean is64Bit() {
        return Process.is64Bit();
    }

    /** Whether the device's first (preferred) ABI is a 64-bit one. */
    public static boolean isPrimaryAbi64Bit() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 && abis[0] != null && abis[0].contains("64");
    }

    /**
     * Whether the process runs under the device's primary ABI: a 32-bit process on a device whose
     * first ABI is 64-bit (an app installed with 32-bit libraries only) does not.
     */
    public static boolean isPrimaryAbi() {
        return is64Bit() == isPrimaryAbi64Bit();
    }
}
