/*
 * Stand-in for the native player engine's CPU probe (a JNI call into the engine's library, not
 * rebuilt): the same facts read from the system (Build, /proc and /sys), answering empty or 0 where
 * the system does not tell.
 */
package com.norvabex.player.nativemediaplayer;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CpuInfos {

    /** The chip platform (the kernel's hardware name). */
    public static String GetPlatform() {
        String hardware = readField("/proc/cpuinfo", "Hardware");
        return hardware.isEmpty() ? Build.HARDWARE : hardware;
    }

    public static int GetCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The highest frequency of the first core, in kHz; 0 when the system does not tell. */
    public static int GetCpuFreq() {
        String line = readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        try {
            return Integer.parseInt(line.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The device's memory in kB (MemTotal); 0 when the system does not tell. */
    public static long GetRamSize() {
        String total = readField("/proc/meminfo", "MemTotal");
        try {
            return Long.parseLong(total.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** NEON, named "neon" on 32-bit ARM and "asimd" on 64-bit ARM. */
    public static boolean ifSupprotNeon() {
        String features = " " + readField("/proc/cpuinfo", "Features") + " ";
        return features.contains(" neon ") || features.contains(" asimd ");
    }

    /** VFP, named "vfp" on 32-bit ARM and "fp" on 64-bit ARM. */
    public static boolean ifSupprotVfp() {
        String features = " " + readField("/proc/cpuinfo", "Features") + " ";
        return features.contains(" vfp ") || features.contains(" fp ");
    }

    private static String readField(String path, String name) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equals(name)) {
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (IOException ignored) {
        }
        return "";
    }

    private static String readFirstLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? "" : line;
        } catch (IOException e) {
            return "";
        }
    }
}
