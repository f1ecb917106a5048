/*
 * Finds the name of the process this code runs in, and checks names against it. getProcessName
 * caches the first non-empty result in a static field. It looks the name up in ActivityManager's
 * list of running processes by the current pid. If that fails, it reads /proc/<pid>/cmdline and
 * keeps that result only if it contains the package name. isCurrentProcess and isMainProcess
 * compare against this cached name, while isProcessAlive searches the running list by name and
 * uses no cache.
 */
package com.iqiyi.cable.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * 获取当前进程相关信息的帮助类
 */
public class ProcessUtils {

    /**
     * Cached process name, filled only with non-empty values and never cleared, so a failed lookup
     * runs again on the next call.
     */
    private static String sProcessName = null;


    /**
     * @param processName 在manifest中配置的进程名，默认为包名
     */
    public static boolean isCurrentProcess(Context context, String processName) {
        // An empty or null name means the main process, whose name is the package name.
        if (TextUtils.isEmpty(processName)) {
            return isMainProcess(context);
        } else if (processName.contains(":")) {
            return (context.getPackageName() + processName).equals(getProcessName(context));
        } else {
            // Any other name must match the full process name exactly.
            return processName.equals(getProcessName(context));
        }
    }


    /**
     * 判断指定的进程名是否为主进程
     */
    public static boolean isMainProcess(Context context, String processName) {
        return TextUtils.equals(processName, context.getPackageName());
    }
    
    /**
     * 判断当前进程是否为主进程，注意主进程的package不能为空
     */
    public static boolean isMainProcess(Context context) {
        // If no name can be resolved, getProcessName returns null and this is false unless the
        // package name is also null.
        return TextUtils.equals(getProcessName(context), context.getPackageName());
    }

    /**
     * 获取当获取正在运行进程名
     */
    public static String getProcessName(Context context) {

        if (!TextUtils.isEmpty(sProcessName)) {
            return sProcessName;
        }

        // Only non-empty results are stored, so a null result is not cached and later calls retry
        // the lookup.
        String processName = getProcessNameInner(context);
        if (!TextUtils.isEmpty(processName)) {
            sProcessName = processName;
            return processName;
        }
        return null;
    }

    private static String getProcessNameInner(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        if (am == null) {
            return null;
        }

        // The pid of this process is the key used both in the running-process list and in the
        // /proc path.
        int myPid = android.os.Process.myPid();

        //通过ActivityManager获取
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        if (processInfoList != null) {
            for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
                // Entries with an empty name are skipped, so a pid match with no name falls
                // through to the file lookup.
                if (info.pid == myPid && !TextUtils.isEmpty(info.processName)) {
                    return info.processName;
                }
            }
        }

        //通过读取文件的方法来获取
        String processName = getProcessNameByPid(myPid);
        // The file result is accepted only when it contains the package name; otherwise null is
        // returned and nothing is cached.
        if (!TextUtils.isEmpty(processName) && processName.contains(context.getPackageName())) {
            return processName;
        }

        return null;
    }

    private static String getProcessNameByPid(int pid) {
        //通过读取文件的方法来获取
        BufferedReader cmdlineReader = null;
        try {
            cmdlineReader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            // cmdline holds arguments separated by NUL bytes, so readLine can return the name with
            // trailing NULs; trim removes characters up to U+0020, including NUL.
            String processName = cmdlineReader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Exception ex) {
            // Any failure is logged and the method falls through to return null.
            LogUtils.e("Process", "getProcessName read is fail. exception=%s", ex);
        } finally {
            // Closed in finally so the file is released on both the success path and the failure
            // path.
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (IOException e) {
                    LogUtils.e("Process", "getProcessName close is fail. exception=%s", e);
                }
            }
        }
        return null;
    }

    /**
     * 检查指定进程是否存在
     */
    public static boolean isProcessAlive(Context context, String processName) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));

        List<ActivityManager.RunningAppProcessInfo> processes = null;
        if (am != null) {
            processes = am.getRunningAppProcesses();
        }
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                // Matches full names exactly, so a private process must be given as
                // "package:suffix", not just ":suffix" as isCurrentProcess accepts.
                if (TextUtils.equals(processInfo.processName, processName)) {
                    return true;
                }
            }
        }

        return false;
    }


}
