package org.velreren.video.nativelib.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

/**
 * The device's ABIs (armeabi-v7a, arm64-v8a, x86_64, ...) and whether a library built for one of
 * them can load here.
 */
public class CpuAbiUtil {
    /** The ABI the device prefers. */
    public static String getPrimaryAbi(Context context) {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 ? abis[0] : "";
    }

    public static boolean isAbiCompact(Context context, String abi) {
        return isAbiSupported(abi);
    }

    /** True for a library built for any ABI ("") or for one the device supports. */
    public static boolean isAbiSupported(String abi) {
        if (TextUtils.isEmpty(abi)) {
            return true;
        }
        String[] abis = Build.SUPPORTED_ABIS;
        for (int i = 0; abis != null && i < abis.length; i++) {
            if (abi.equals(abis[i])) {
                return true;
            }
        }
        return false;
    }
}
