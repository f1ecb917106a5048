package com.norvabex.unionsdk.util;

import android.util.Log;

public class LogUtils2 {
  /**
   * Private and never assigned in this class, so it stays 0. Debug prints at level 0 and below,
   * errors at 2 and below.
   */
  private static int logLevel;

  /**
   * LogCat打印调试信息.
   */
  public static void logDebug(String msg) {
    // Null messages are dropped without logging.
    if (msg == null) {
      return;
    }
    if (logLevel <= 0) {
      Log.d("cupid_union", msg);
    }
  }

  /**
   * LogCat打印错误信息.
   */
  public static void logError(String msg) {
    logWithTag("cupid_union", msg, null);
  }

  /**
   * LogCat打印异常.
   *
   * @param errorInfo 异常内容
   * @param throwable 异常对象
   */
  public static void logException(String errorInfo, Throwable throwable) {
    logWithTag("cupid_union", errorInfo, throwable);
  }


  /**
   * LogCat打印错误信息及异常.<br/>
   */
  public static void logWithTag(String tag, String msg, Throwable throwable) {
    // A null tag or message drops the call. The throwable may be null.
    if (tag == null || msg == null) {
      return;
    }
    if (logLevel <= 2) {
      Log.e(tag, msg, throwable);
    }
  }

}
