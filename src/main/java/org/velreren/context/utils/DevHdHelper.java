package org.velreren.context.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's hardware for the request parameters (dev_hw, cpu_freq): the CPU's highest clock
 * and the memory size, read from the kernel's files (0 where one cannot be read).
 */
public final class DevHdHelper {

    private static final String CPU_MAX_FREQ = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
    private static final String MEM_INFO = "/proc/meminfo";

    private static String sDevHdInfo;

    private DevHdHelper() {
    }

    /** The first CPU's highest clock in kHz. */
    public static int getCpuClock() {
        String line = readFirstLine(CPU_MAX_FREQ);
        try {
            return line == null ? 0 : Integer.parseInt(line.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The memory size in kB (MemTotal). */
    static long getTotalMemory() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(MEM_INFO));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    return Long.parseLong(line.replaceAll("[^0-9]", ""));
                }
            }
        } catch (IOException | NumberFormatException e) {
            return 0;
        } finally {
            close(reader);
        }
        return 0;
    }

    /** {"cpu":kHz,"mem":kB}, URL-encoded, as the dev_hw parameter; worked out once. */
    public static String getDevHdInfo() {
        if (sDevHdInfo == null) {
            JSONObject info = new JSONObject();
            try {
                info.put("cpu", getCpuClock());
                info.put("mem", getTotalMemory());
                sDevHdInfo = URLEncoder.encode(info.toString(), "UTF-8");
            } catch (JSONException | UnsupportedEncodingException e) {
                sDevHdInfo = "";
            }
        }
        return sDevHdInfo;
    }

    private static String readFirstLine(String path) {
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
                // nothing left to do
            }
        }
    }
}
