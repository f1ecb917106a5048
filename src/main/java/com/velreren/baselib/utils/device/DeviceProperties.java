package com.velreren.baselib.utils.device;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Properties of the device's hardware, and the hook that puts the night resources right when the
 * configuration changes.
 */
public final class DeviceProperties {
    private static volatile NightResourceChecker sNightResourceChecker;
    private static String sCpuBrand;

    public interface NightResourceChecker {
        void checkNightResource(Context context);
    }

    private DeviceProperties() {
    }

    public static void setNightResourceChecker(NightResourceChecker checker) {
        sNightResourceChecker = checker;
    }

    /**
     * Has the checker (the theme's) compare the loaded resources with the app's night mode.
     */
    public static void checkNightResource(Context context) {
        NightResourceChecker checker = sNightResourceChecker;
        if (checker != null && context != null) {
            checker.checkNightResource(context);
        }
    }

    public static int getCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * The "Hardware" line of /proc/cpuinfo, else the board's hardware name.
     */
    public static synchronized String getCpuBrand() {
        if (sCpuBrand != null) {
            return sCpuBrand;
        }
        String brand = null;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware")) {
                    int colon = line.indexOf(':');
                    brand = colon >= 0 ? line.substring(colon + 1).trim() : null;
                    break;
                }
            }
        } catch (IOException ignored) {
            // no cpuinfo readable
        }
        sCpuBrand = brand == null || brand.isEmpty() ? Build.HARDWARE : brand;
        return sCpuBrand;
    }
}
