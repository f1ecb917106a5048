/*
 * Reports whether the current process is 64-bit and finds its name by reading /proc/<pid>/cmdline,
 * caching names per pid in a shared static map so the file is read only once per pid.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.os.Build;
import android.os.Process;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class ProcessUtils2 {
    /**
     * Keyed by the pid as a string; whatever readProcessName returns, including an empty string
     * after a failure, is cached and reused.
     */
    public static Map<String, String> processNameCache = new HashMap<>();

    public static String getBitness() {
        return is64Bit() ? "64" : "32";
    }

    public static String getProcessName() {
        int pid = Process.myPid();
        if (processNameCache.containsKey(String.valueOf(pid))) {
            return processNameCache.get(String.valueOf(pid));
        }
        String process = readProcessName(pid);
        AcgLog2.warn("acg_process_pid: ", " pid: " + pid + " processName: " + process);
        processNameCache.put(String.valueOf(pid), process);
        return process;
    }

    public static boolean is64Bit() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return Process.is64Bit();
            } else {
                // Before M the JVM architecture string is checked, so "aarch64" counts as 64-bit;
                // any exception reports 32-bit.
                String arch = System.getProperty("os.arch");
                return arch != null && arch.contains("64");
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static String readProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/cmdline"), "iso-8859-1"));
            StringBuilder sb = new StringBuilder();
            int c;
            // cmdline separates arguments with NUL bytes, so reading stops at the first NUL or at
            // end of stream and keeps only the process name; ISO-8859-1 maps each byte to one
            // char.
            while ((c = reader.read()) > 0) {
                sb.append((char) c);
            }
            sb.trimToSize();

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

}
