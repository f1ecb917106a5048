/*
 * Finds the name of the calling process by asking the ActivityManager for the running app
 * processes and returning the entry whose pid equals android.os.Process.myPid(); it returns null
 * when the service cannot be obtained, the list is null or no entry matches.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtil {

    /**
     * 获取当前进程名
     *
     * @return 进程名
     */
    public static String getProcessName(Context context) {
        ActivityManager am = null;
        // Any exception from getSystemService is swallowed and leaves am null, so the method
        // returns null instead of throwing.
        try {
            am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        } catch (Exception ignore) {
        }
        if (am == null) {
            return null;
        }

        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        if (runningAppProcesses != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo procInfo : runningAppProcesses) {
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
        }
        return null;
    }
}
