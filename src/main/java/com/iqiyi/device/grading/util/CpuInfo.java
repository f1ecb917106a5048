package com.iqiyi.device.grading.util;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/** The CPU's cores, top clock, hardware name and ABI, for the grading's device fields. */
public class CpuInfo {

    private CpuInfo() {
    }

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The highest core clock in kHz (cpufreq's cpuinfo_max_freq), 0 when none can be read. */
    public static long getCpuMaxFreq() {
        long max = 0;
        for (int i = 0; i < getCpuCount(); i++) {
            String value = readFirstLine("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            long freq = (long) NumberUtils.parseFloat(value, 0f);
            if (freq > max) {
                max = freq;
            }
        }
        return max;
    }

    /** The "Hardware" line of /proc/cpuinfo, else the board's hardware name. */
    public static String getCpuHardware() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware")) {
                    int colon = line.indexOf(':');
                    if (colon >= 0) {
                        return line.substring(colon + 1).trim();
                    }
                }
            }
        } catch (IOException ignored) {
        } finally {
            close(reader);
        }
        return Build.HARDWARE;
    }

    /** The device's preferred ABI. */
    public static String getCpuAbi() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 ? abis[0] : "";
    }

    private static String readFirstLine(String path) {
        if (!new File(path).canRead()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            return reader.readLine();
        } catch (IOException e) {
            return null;
        } finally {
            close(reader);
        }
    }

    private static void close(BufferedReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException ignored) {
            }
        }
    }
}
