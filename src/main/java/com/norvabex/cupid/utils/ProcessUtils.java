/*
 * Decides whether the code runs in the app's main process by comparing the current process name
 * with the package name, and caches the answer in sIsMainProcess. The process name comes first
 * from Application.getProcessName on API 28 and later. If that is empty, it comes from
 * ActivityThread.currentProcessName by reflection, and failing that from scanning the running
 * processes for this pid.
 */
package com.norvabex.cupid.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;

public class ProcessUtils {
    /**
     * -1 means not yet computed. After that it holds 1 for the main process and 0 for any other.
     */
    private static int sIsMainProcess = -1;

    /**
     * 获取当前进程名称
     *
     * @param context Context
     * @return processName
     */
    private static String getCurrentProcessName(Context context) {
        String processName = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = Application.getProcessName();
                // An empty name falls through to the older lookups instead of being returned.
                if (!TextUtils.isEmpty(processName)) {
                    return processName;
                }

            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                Method method = activityThread.getDeclaredMethod("currentProcessName");
                processName = (String) method.invoke(null);
                if (!TextUtils.isEmpty(processName)) {
                    return processName;
                }

            }
            // An exception from reflection or from the process scan keeps the last name found. A
            // null name is turned into "".
            processName = getProcessNameOld(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (processName != null ? processName : "");
    }

    /**
     * 旧的获取当前进程名称的方法，
     * 通过 Process.myPid() 在运行进程列表中查找
     *
     * @param context Context
     * @return processName
     */
    @SuppressWarnings("rawtypes")
    private static String getProcessNameOld(Context context) {
        int pid = android.os.Process.myPid();
        @SuppressWarnings("rawtypes")
        List runningApps = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (runningApps == null) {
            // A null list, or a list with no entry for this pid, gives null, which the caller
            // turns into "".
            return null;
        }

        for (Object app : runningApps) {
            ActivityManager.RunningAppProcessInfo procInfo = (ActivityManager.RunningAppProcessInfo) app;
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * 判断是否为主进程
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isMainProcess(Context context) {
        if (sIsMainProcess != -1) {
            return sIsMainProcess == 1;
        }

        if (context != null) {
            String mainProcessName = context.getPackageName();
            String processName = getCurrentProcessName(context);
            // Example: package "com.example.app" running in process "com.example.app:push" gives
            // 0. An empty process name also gives 0.
            sIsMainProcess = mainProcessName.equals(processName) ? 1 : 0;
        }

        // With a null context nothing is cached and false is returned, so a later call that has a
        // context still works out the answer.
        return sIsMainProcess == 1;
    }

}
