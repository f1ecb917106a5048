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


  /**
   * True while debug output is printed (logLevel 0 and below).
   */
  public static boolean isDebug() {
    return logLevel <= 0;
  }

  public static boolean isDebugEnabled() {
    return isDebug();
  }

  /**
   * Joins the parts into one message; null parts print as "null".
   */
  private static String join(Object... parts) {
    if (parts == null) {
      return "null";
    }
    StringBuilder builder = new StringBuilder();
    for (Object part : parts) {
      builder.append(part);
    }
    return builder.toString();
  }

  private static Throwable lastThrowable(Object... parts) {
    if (parts != null && parts.length > 0 && parts[parts.length - 1] instanceof Throwable) {
      return (Throwable) parts[parts.length - 1];
    }
    return null;
  }

  /**
   * Debug message under the tag, from the parts joined in order.
   */
  public static void d(String tag, Object... msg) {
    if (tag == null || !isDebug()) {
      return;
    }
    Log.d(tag, join(msg), lastThrowable(msg));
  }

  public static void debug(String tag, Object... msg) {
    d(tag, msg);
  }

  public static void log(String tag, Object... msg) {
    d(tag, msg);
  }

  public static void logDebug(String tag, Object... msg) {
    d(tag, msg);
  }

  public static void w(String tag, Object... msg) {
    if (tag == null || logLevel > 1) {
      return;
    }
    Log.w(tag, join(msg), lastThrowable(msg));
  }

  public static void info(String tag, Object... msg) {
    if (tag == null || logLevel > 1) {
      return;
    }
    Log.i(tag, join(msg), lastThrowable(msg));
  }

  public static void logInfo(String tag, Object... msg) {
    info(tag, msg);
  }

  /**
   * Error message under the tag; a Throwable as the last part is logged with its stack trace.
   */
  public static void e(String tag, Object... msg) {
    logWithTag(tag, join(msg), lastThrowable(msg));
  }

  public static void error(String tag, Object... msg) {
    e(tag, msg);
  }

  public static void logError(String tag, Object... msg) {
    e(tag, msg);
  }

  public static void printStackTrace(String tag, Throwable throwable) {
    logWithTag(tag, String.valueOf(throwable), throwable);
  }

}
