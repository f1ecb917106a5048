/*
 * Decides whether the current process is the app's main process by comparing the package name with
 * the process name, and caches the answer in a static flag. The name is looked up in up to three
 * steps. Application.getProcessName is used on API 28 and up, ActivityThread.currentProcessName by
 * reflection on API 18 and up, and finally the ActivityManager's running-process list, matched on
 * the current pid. Each step is used only when the one before gives an empty name.
 */
package com.norvabex.unionsdk.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 确定进程 适配18及28版本.
 */
public class ProcessUtils2 {

  /**
   * The flag is -1 while undecided, 1 for the main process and 0 otherwise. It is never reset, so
   * a process name that could not be read leaves a lasting 0.
   */
  private static int processFlag = -1;

  private static String getProcessName(Context context) {
    String processName = "";
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        processName = Application.getProcessName();
        if (!TextUtils.isEmpty(processName)) {
          return processName;
        }
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        // 18-27
        Class<?> activityThread = Class.forName("android.app.ActivityThread");
        Method method = activityThread.getDeclaredMethod("currentProcessName");
        processName = (String) method.invoke(null);
        if (!TextUtils.isEmpty(processName)) {
          return processName;
        }
      }
      processName = getProcessNameFromAms(context);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return processName != null ? processName : "";
  }

  private static String getProcessNameFromAms(Context context) {
    int myPid = Process.myPid();
    ActivityManager activityManager = (ActivityManager)
        context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> runningAppProcesses =
        activityManager.getRunningAppProcesses();
    if (runningAppProcesses == null) {
      return null;
    }
    for (ActivityManager.RunningAppProcessInfo process : runningAppProcesses) {
      if (process.pid == myPid) {
        return process.processName;
      }
    }
    return null;
  }

  public static boolean isMainProcess(Context context) {
    if (processFlag != -1) {
      return processFlag == 1;
    }
    // With a null context nothing is cached, so this call returns false and a later call can still
    // decide.
    if (context != null) {
      processFlag = context.getPackageName().equals(getProcessName(context)) ? 1 : 0;
    }
    return processFlag == 1;
  }

  private static final ProcessUtils2 INSTANCE = new ProcessUtils2();

  public static ProcessUtils2 getInstance() {
    return INSTANCE;
  }

  /**
   * The adn ad type of a slot whose ad the engine hands on without one: a native (feed) ad, the
   * kind every union loader loads silently (source type 2), whatever the slot type and code id.
   */
  public int getAdnAdType(String slotType, String codeId) {
    return 2;
  }

}
