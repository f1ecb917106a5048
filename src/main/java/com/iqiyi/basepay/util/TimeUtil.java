/*
 * Formats durations, timestamps and intervals as display text and measures elapsed time. Elapsed
 * results are clamped at zero, and invalid input returns an empty string instead of throwing.
 */
package com.iqiyi.basepay.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import com.iqiyi.psdk.base.utils.StringUtils2;

public class TimeUtil {


  /**
   * Works in whole seconds. Under one second, or with a null context, it returns "". Units with no
   * higher part are left out: 5000 gives "05", 65000 gives "01:05", 3600000 gives "1:00:00" and
   * 3725000 gives "1:02:05".
   */
  public static String formatDuration(Context context, long duration) {
    final long difference = duration / 1000;
    if (difference <= 0 || context == null) {
      return "";
    }
    StringBuilder builder = new StringBuilder();
    Integer hour = (int) (difference / 3600);
    Integer minute = (int) (difference / 60 - hour * 60);
    Integer second = (int) (difference - minute * 60 - hour * 60 * 60);
    if (hour > 0) {
      builder.append(String.valueOf(hour)).append(":");
    }
    if (minute > 0) {
      builder.append(String.valueOf(minute >= 10 ? minute : ("0" + minute))).append(":");
    } else {
      if (hour > 0) {
        builder.append("00").append(":");
      }
    }
    if (second > 0) {
      builder.append(String.valueOf(second >= 10 ? second : ("0" + second)));
    } else {
      builder.append("00");
    }
    return builder.toString();
  }


  public static String elapsedMillis(long duration) {
    // The argument is a start value from System.nanoTime, not a duration. The difference is
    // converted to milliseconds and never reported below "0".
    long elapsedTime = (System.nanoTime() - duration) / 1000000;
    if (elapsedTime > 0) {
      return String.valueOf(elapsedTime);
    }
    return "0";
  }


  public static String formatTimestamp(final String timestamp, final String pattern) {
    if (StringUtils2.isEmpty(timestamp)) {
      return "";
    }
    try {
      // SimpleDateFormat uses the default locale and time zone. An invalid pattern throws and
      // yields "". An unparsable timestamp becomes 0, which formats as the epoch.
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
      Long timestampLong = ParseUtil.parseLong(timestamp, 0L);
      Date dat = new Date(timestampLong);
      return simpleDateFormat.format(dat);
    } catch (Exception e) {
    }
    return "";
  }

  public static long millisSince(long start) {
    // Uses wall-clock time, so a clock set backwards gives 0 rather than a negative span.
    long duration = System.currentTimeMillis() - start;
    if (duration > 0) {
      return duration;
    }
    return 0;
  }

  public static String formatTimeUnit(final int interval, final int timeUnit) {
    StringBuilder text = new StringBuilder();
    text.append(interval);
    String[] timeUnits = new String[]{ "", "天", "月", "小时", "分钟", "秒", "周", "年"};
    // Unit 0 and out-of-range units leave just the number. Otherwise the unit text follows it, so
    // 3 with unit 2 gives "3月".
    if (timeUnit < timeUnits.length && timeUnit > 0) {
      final String unitText = timeUnits[timeUnit];
      text.append(unitText);
    }
    return text.toString();
  }

  /**
   * A countdown's remaining ms as "mm:ss", or "h:mm:ss" from an hour on; under a second gives
   * "00:00". For example, 900000 gives "15:00" and 3725000 gives "1:02:05".
   */
  public static String toTimeStyle(Context context, long millis) {
    long seconds = Math.max(0, millis / 1000);
    long hour = seconds / 3600;
    long minute = seconds / 60 % 60;
    long second = seconds % 60;
    if (hour > 0) {
      return String.format(Locale.US, "%d:%02d:%02d", hour, minute, second);
    }
    return String.format(Locale.US, "%02d:%02d", minute, second);
  }

  public static String nowString() {
    Date date = new Date();
    // Uses the default time zone. A new formatter is made on each call because SimpleDateFormat is
    // not thread-safe.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
    return sdf.format(date);
  }
}
